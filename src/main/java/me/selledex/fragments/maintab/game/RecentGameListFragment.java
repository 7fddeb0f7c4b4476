/*
 * Shows a horizontal row of recently played games and opens a game's conversation when one is
 * tapped. RecentGameListPresenter is attached in onActivityCreated and reports whole lists through
 * onListChanged and single preview changes through onConversationPreviewChanged; both go into one
 * queue in mConversationListener, which applies them one at a time on the UI thread with a pause
 * after each. A pending list update absorbs any newer list, and the whole section is hidden while
 * the list is empty. The first list delivery also schedules the main tutorial popup broadcast.
 */
package me.selledex.fragments.maintab.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.activities.ConversationOpener;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.conversation.OrderedItem;
import me.selledex.conversation.SortedGameConversation;
import me.selledex.listener.ConversationSyncListener;
import me.selledex.interfaces.FragmentHost;
import me.selledex.mvp.ListChangeCallbacks;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.fragments.BaseFragment;
import me.selledex.presenter.RecentGameListPresenter;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.HorizontalListRecyclerView;
import me.selledex.view.adapter.RecentGamePlayedAdapter;

public class RecentGameListFragment extends BaseFragment implements ListChangeCallbacks.RecentListChangeListener {
    public final static String TAG = "RecentGameListFragment";

    private View mRootView;
    private EmojiTextViewExt mHeader;
    private HorizontalListRecyclerView mList;

    private RecentGamePlayedAdapter mAdapter;
    private RecentGameListPresenter mPresenter = new RecentGameListPresenter();
    /**
     * Set after the first list delivery so the tutorial broadcast is scheduled only once per
     * fragment instance.
     */
    private boolean mIsInitialized;

    public static RecentGameListFragment newInstance(Bundle bundle) {
        RecentGameListFragment frag = new RecentGameListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getTabId() {
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_game_list_section, container, false);

        View header = root.findViewById(R.id.header);
        mHeader = (EmojiTextViewExt) header.findViewById(R.id.text_info_left);
        mHeader.setVisibility(View.VISIBLE);

        mList = (HorizontalListRecyclerView) root.findViewById(R.id.list);
        mList.enableBoundaryCallback(true, null);

        mRootView = root;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.attachView(this);
        mPresenter.loadGames();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onDestroy();
        // Assumes onViewInit has already created mAdapter.
        mAdapter.clearItems();
        mList.setAdapter(null);
    }

    @Override
    public void onListChanged(List<ConversationItem> array) {
        // Every delivery is queued; only the first also schedules the tutorial broadcast after
        // BuildConfigUtil.dialogHeight ms.
        mConversationListener.onConversationListChanged(array);

        if (mIsInitialized) return;

        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.StartMainTutorialPopupAction.getIntent());
            }
        }, BuildConfigUtil.dialogHeight);

        mIsInitialized = true;
    }

    @Override
    public void onListUnchanged(List<ConversationItem> array) {

    }

    @Override
    public void onConversationPreviewChanged(final String cid, final MessagePreview preview, final int count) {
        mConversationListener.onConversationChanged(cid, preview, count);
    }

    @Override
    public void onViewInit() {
        mHeader.setText(mContext.getString(R.string.conversation_list_recent));

        mAdapter = new RecentGamePlayedAdapter(getImageLoader());
        mAdapter.setClickListener(mItemClickListener);
        mList.setAdapter(mAdapter);
        mList.setNestedScrollingEnabled(false);
    }

    private RecentGamePlayedAdapter.OnItemClickListener mItemClickListener = new RecentGamePlayedAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(View view, OrderedItem item) {
            // Only SortedGameConversation rows open; each open is recorded through AnalyticRecord
            // and logged to Firebase as game_recent_open with the title.
            if (item instanceof SortedGameConversation) {
                ConversationOpener.openFirebaseConversationFromModel((FragmentHost) getActivity(), item);
                AnalyticRecord.logAnalytics4GameTab(mContext);

                //Analytics Firebase setup
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getTitle());
                firebaseAnalytics.logEvent("game_recent_open", bundle);
                //End Analytics
            }
        }
    };

    /**
     * One pending preview update, shaped like the one in GameListFragment but private to this
     * class.
     */
    private static class MsgUpdateRequest {
        public String mCid;
        public MessagePreview mPreview;
        public int mCount;

        public MsgUpdateRequest(String cid, MessagePreview preview, int count) {
            mCid = cid;
            mPreview = preview;
            mCount = count;
        }
    }

    /**
     * A pending full-list update. It copies the caller's list into its own ArrayList, and replace
     * swaps that copy, so the request holds the newest list it was given.
     */
    private static class ListUpdateReq {
        public List<ConversationItem> mList = new ArrayList<>();
        public ListUpdateReq(List<ConversationItem> list) {
            mList.addAll(list);
        }

        public void replace(List<ConversationItem> list) {
            mList.clear();
            mList.addAll(list);
        }
    }

    /**
     * Adds a whole-list entry point to ConversationSyncListener so list and preview updates share
     * one queue.
     */
    private interface IMessageSyncListenerExt extends ConversationSyncListener {
        void onConversationListChanged(List<ConversationItem> list);
    }

    public IMessageSyncListenerExt mConversationListener = new IMessageSyncListenerExt() {
        private List<Object> mReqQueue = new ArrayList<>();
        private static final int DELAY = 350;
        // DELAY_LONG is 350 * 4 - 50 = 1350 ms, the pause after a full-list update before the next
        // request is taken.
        private static final int DELAY_LONG = DELAY * 4 - 50;

        private void consumeQueue() {

            if (mReqQueue.size() == 0) return;

            // The runnable waits 350 ms, applies the oldest request, then reposts itself after
            // 1350 ms for a list or 350 ms for a preview, and stops on an empty queue. A list
            // followed by two previews applies at about 350, 1700 and 2050 ms.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mReqQueue.size() == 0) return;

                    Object req = mReqQueue.remove(0);
                    if (req instanceof ListUpdateReq) {
                        List<ConversationItem> list = ((ListUpdateReq) req).mList;
                        updateList(list);
                        mRootView.postDelayed(this, DELAY_LONG);
                    } else if (req instanceof MsgUpdateRequest) {
                        MsgUpdateRequest r = (MsgUpdateRequest) req;
                        String cid = r.mCid;
                        MessagePreview preview = r.mPreview;
                        int count = r.mCount;

                        syncConversationStatus(cid, preview, count);
                        mRootView.postDelayed(this, DELAY);
                    }
                }
            }, DELAY);
        }

        @Override
        public void onConversationListChanged(List<ConversationItem> list) {
            // If a list update is still pending, its contents are replaced in place and nothing
            // else changes, so several lists arriving quickly collapse into one apply of the
            // newest.
            boolean bFounded = false;
            Iterator<Object> iter = mReqQueue.iterator();
            while (iter.hasNext()) {
                Object req = iter.next();
                if (req instanceof ListUpdateReq) {
                    ((ListUpdateReq) req).replace(list);
                    bFounded = true;
                    break;
                }
            }

            // With no list pending, every queued request, pending preview updates included, is
            // discarded and the new list becomes the only entry before the drain starts.
            if (!bFounded) {
                mReqQueue.clear();
                mReqQueue.add(new ListUpdateReq(list));
                consumeQueue();
            }
        }

        private void updateList(List<ConversationItem> list) {
            Logger.trace(TAG, "updateList", list.size());
            // Rows are replaced wholesale; the section root is VISIBLE only while at least one row
            // exists and GONE otherwise.
            mAdapter.replaceItems(list);

            if (mAdapter.getItemCount() > 0) {
                mRootView.setVisibility(View.VISIBLE);
            } else {
                mRootView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConversationChanged(String cid, MessagePreview preview, int count) {
            // A preview update starts the drain only when the queue was empty; otherwise it waits
            // behind whatever is queued, including a pending list.
            if (mReqQueue.size() == 0) {
                mReqQueue.add(new MsgUpdateRequest(cid, preview, count));
                consumeQueue();
            } else {
                mReqQueue.add(new MsgUpdateRequest(cid, preview, count));
            }
        }

        @Override
        public void onConversationUnchanged(String cid, MessagePreview preview, int count) {

        }

        @Override
        public void onSyncHistoryComplete() {
            // History-sync completion goes to the adapter directly, outside the queue.
            mAdapter.onSyncComplete();
        }

        private void syncConversationStatus(String cid, MessagePreview preview, int count) {
            // Only the row's position is looked up here; -1 means the cid has no row and the
            // update is dropped. A match is rebound in place, or moved to the computed position
            // with a scroll to the top.
            int result = mAdapter.findPositionById(cid);

            if (-1 == result) {
                Logger.trace(TAG, "syncConversationStatus", "skip");
            } else {
                Logger.trace(TAG, "syncConversationStatus", cid);
                int pos = conversationByDateDescending(cid, preview, result);
                if (result == pos) {
                    mAdapter.notifyItemChanged(result);
                } else {
                    mAdapter.moveItem(result, pos);
                    mList.scrollToPosition(0);
                }
            }
        }

        private int conversationByDateDescending(String cid, MessagePreview preview, int pos) {
            // Same placement rule as in GameListFragment: first index where
            // CommonUtil.isLessOrEqual(entry id, new id) holds, the last index when none does, 0
            // when empty, and the current position when the preview has no conversation id. Every
            // row must be a GameConversation with a preview.
            if (!TextUtils.isEmpty(preview.getConversationId())) {
                final int count = mAdapter.getItemCount();
                int res = 0;

                for (int i = 0; i < count; i++) {
                    GameConversation entry = (GameConversation) mAdapter.getItem(i);
                    if (CommonUtil.isLessOrEqual(entry.getPreview().getMessageId(), preview.getMessageId())) {
                        res = i;
                        break;
                    }

                    //focus last element even though all finished looping
                    res = i;
                }

                return res;
            }

            return pos;
        }
    };
}
