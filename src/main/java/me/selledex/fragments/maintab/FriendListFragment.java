/*
 * Shows the user's conversations in a list that a FriendListPresenter fills, and keeps single rows
 * current as message previews and user identities change. The presenter pushes whole lists into
 * onListChanged, which replaces the adapter contents and toggles the empty view. Preview changes
 * come through onConversationPreviewChanged, which redraws one row or moves it to its ordered
 * slot. While the list scrolls, those updates are only counted, and the visible range is redrawn
 * once scrolling stops. Two local broadcast receivers are registered in onActivityCreated and
 * unregistered in onDestroyView. The adapter built in onViewInit is used without null checks by
 * onListChanged, the receivers and onDestroyView.
 */
package me.selledex.fragments.maintab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import me.selledex.R;
import me.selledex.activities.ConversationOpener;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.MessageSyncController;
import me.selledex.broadcast.PersonalMessageSyncController;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.OrderedItem;
import me.selledex.conversation.PersonalConversation;
import me.selledex.interfaces.FragmentHost;
import me.selledex.mvp.FriendListContract;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.UserProfileFragment;
import me.selledex.presenter.FriendListPresenter;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.model.ConversationFactory;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.view.UserClickListener;
import me.selledex.view.VerticalListRecyclerView;
import me.selledex.view.adapter.FirebaseFriendListAdapter;

public class FriendListFragment extends BaseFragment implements FriendListContract.FriendListView {

    public static final String TAG = "FriendListFragment";
    private View mRootView;
    private View mEmptyView;

    private VerticalListRecyclerView mListView;
    private FirebaseFriendListAdapter mAdapter;

    /**
     * Created once with the fragment object rather than per view, and detached through onDestroy
     * when the view goes away.
     */
    private FriendListPresenter mPresenter = new FriendListPresenter();

    /**
     * Written only by the scroll listener below; the two counters only matter as zero or non-zero,
     * and their values are just logged.
     */
    private boolean mIsScrolling;
    private int mPendingConversationUpdates;
    private int mPendingUserUpdates;

    public static FriendListFragment newInstance(Bundle bundle) {
        final FriendListFragment fragment = new FriendListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getTabId() {
        // String.hashCode is computed from the characters alone, so this id is the same on every
        // run and differs from the shell's id unless the two tags happen to hash equal.
        return TAG.hashCode();
    }

    // While the list scrolls, updates are only counted and applied once scrolling stops.
    private boolean isUiBusy(boolean isConversation, boolean isUser) {
        if (mIsScrolling) {
            if (isConversation) mPendingConversationUpdates++;
            if (isUser) mPendingUserUpdates++;
            // The caller drops the update on true; it is never replayed, and only the visible rows
            // get redrawn when scrolling stops.
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_friend_list, container, false);
        mListView = (VerticalListRecyclerView) mRootView.findViewById(R.id.list);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Keeps the last state per listener so repeated callbacks with an unchanged state do
            // nothing; for example drag, settle, idle sets scrolling twice and then flushes once.
            private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mScrollState != newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mIsScrolling = false;
                        if (mPendingConversationUpdates > 0 || mPendingUserUpdates > 0) {
                            Logger.trace(TAG, "SCROLL_STATE_IDLE", mPendingConversationUpdates, mPendingUserUpdates);
                            // The redraw runs before the counters are reset, and only when at
                            // least one update was skipped during the scroll.
                            refreshScreenData();
                            mPendingConversationUpdates = 0;
                            mPendingUserUpdates = 0;
                        }
                    } else {
                        mIsScrolling = true;
                    }
                    mScrollState = newState;
                }
            }
        });
        mEmptyView = mRootView.findViewById(R.id.empty_view);
        return mRootView;
    }

    private void onFriendClick(View itemView, OrderedItem item) {
        // The host activity must implement FragmentHost, or this cast throws.
        ConversationOpener.openFirebaseConversationFromModel((FragmentHost) getActivity(), item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.attachView(this);
        // The chain runs in order, so loadFriends is called only after the view is attached and
        // both syncers are set.
        mPresenter.setConversationSyncer(new MessageSyncController())
                .setProtocolSyncer(new PersonalMessageSyncController())
                .loadFriends();

        // Both receivers stay registered until onDestroyView, so they may fire before the adapter
        // has items.
        LocalBroadcasts.getInstance().register(mContext, mlbcSyncSilentConversation);
        LocalBroadcasts.getInstance().register(mContext, mlbcSyncUserIdentity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped before the adapter is emptied, and the scroll listener is
        // removed so a late idle event cannot trigger refreshScreenData.
        mPresenter.onDestroy();
        mAdapter.clearItems();
        mListView.clearOnScrollListeners();
        mListView.setAdapter(null);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcSyncSilentConversation);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcSyncUserIdentity);
    }

    @Override
    public void onViewInit() {
        mAdapter = new FirebaseFriendListAdapter(getImageLoader());
        mAdapter.setClickListener(new FirebaseFriendListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClicked(View view, OrderedItem item) {
                        onFriendClick(view, item);
                        AnalyticRecord.logAnalytics4FriendTab(mContext);
                    }
                }).setUserClickListener(new UserClickListener<UserIdentity>() {
                    @Override
                    public void onUserClicked(OrderedItem parent, UserIdentity userIdentity) {
                        // A row without a resolved identity opens nothing.
                        if (userIdentity == null) return;
                        // No profile is opened when ConversationFactory.isMyRoo is true for the
                        // row's type, and parent must be a ConversationItem or the cast throws.
                        if (ConversationFactory.isMyRoo(((ConversationItem) parent).getType())) return;
                        // The profile gets both the conversation identifier and the identity id,
                        // and is marked as opened from this tab; analytics are logged only after
                        // navigating.
                        startFragment("UserProfileFragment", UserProfileFragment.newInstance(parent.getIdentifier(), userIdentity.getIdentityID()).setEntryFrom(TAG), true, R.anim.slide_in_left, R.anim.slide_out_left_short);
                        AnalyticRecord.logAnalytics4FriendTab(mContext);
                    }
                }).setLongClickListener(new FirebaseFriendListAdapter.OnItemLongClickListener() {

                    @Override
                    public void onItemLongClicked(View view, OrderedItem item) {
                        // The row position is read from the view tag at long-click time and must
                        // be an Integer; the item must be a PersonalConversation.
                        final int position = (int) view.getTag();
                        final PersonalConversation conversation = (PersonalConversation) item;
                        final String userTitle = String.format(mContext.getString(R.string.option_block_user), conversation.getTitle());
                        AlertDialog dialogAlertDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(userTitle)
                                .setMessage(R.string.user_action_delete_user_desc)
                                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mPresenter.blockConversation(position, conversation);
                                    }
                                })
                                .create();
                        dialogAlertDialog.show();
                    }
                });

        mListView.setAdapter(mAdapter);
    }

    private LocalBroadcasts.SilentConversationAction mlbcSyncSilentConversation = new LocalBroadcasts.SilentConversationAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any silent-conversation broadcast redraws the visible rows; the intent is not read.
            refreshScreenData();
        }
    };

    private LocalBroadcasts.SyncUserIdentityAction mlbcSyncUserIdentity = new LocalBroadcasts.SyncUserIdentityAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String identityId = LocalBroadcasts.SyncUserIdentityAction.getUserId(intent);
            boolean removed = LocalBroadcasts.SyncUserIdentityAction.getReset(intent);
            // The adapter returns the positions of rows tied to this identity, and with the
            // removed flag it may also reset them; each position is redrawn, and an empty result
            // does nothing.
            List<Integer> itemPositions = mAdapter.findPositionsByIdentity(identityId, removed);

            for (int position : itemPositions) {
                mAdapter.notifyItemChanged(position);
            }
        }
    };

    @Override
    public void onListChanged(List<ConversationItem> conversations) {
        Logger.trace(TAG, "onListChanged", conversations.size());

        // The empty view only hides or shows; the list is handed to the adapter either way, even
        // when empty.
        if (conversations.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        // setItems takes an array of lists, and here a single list holds every conversation.
        final List[] sdks = new List[]{conversations};
        mAdapter.setItems(sdks);
    }

    @Override
    public void onListUnchanged(List<ConversationItem> conversations) {
        // An unchanged list causes no UI work beyond the trace.
        Logger.trace(TAG, "onListUnchanged", conversations.size());
    }

    @Override
    public void onConversationPreviewChanged(String uid, MessagePreview preview, int position) {

        if (isUiBusy(true, false)) return;

        // updatePreview returns the row's current index, or NO_POSITION when no row has this uid,
        // in which case there is nothing to redraw.
        final int positionCurrent = mAdapter.updatePreview(uid, preview);
        if (RecyclerView.NO_POSITION == positionCurrent) return;

        // An equal slot means the order holds and the row only rebinds; otherwise the adapter
        // moves it.
        final int posNew = conversationByDateDescending(uid, preview, positionCurrent);

        if (positionCurrent == posNew) {
            mAdapter.notifyItemChanged(positionCurrent);
        } else {
            mAdapter.moveItem(positionCurrent, posNew);
        }
    }

    private int conversationByDateDescending(String uid, MessagePreview preview, int position) {
        // A preview without a conversation id never reorders the row.
        if (TextUtils.isEmpty(preview.getConversationId())) return position;

        int posNew = 0;
        final int size = mAdapter.getItemCount();
        PersonalConversation entry;

        // Scans from the top: pinned rows are passed over except the updated row itself, which
        // keeps its index, and the first unpinned row that isLessOrEqual reports against the new
        // message id gives up its slot. For example, with rows pinned A, B, C and C updated, i=0
        // is skipped and, if the check holds for B, C moves from 2 to 1. With no match the result
        // is the last index, and with no rows it is 0.
        for (int i = 0; size > i; i++) {
            // Every row is cast to PersonalConversation, and unpinned rows need a non-null
            // preview.
            entry = (PersonalConversation) mAdapter.getItem(i);
            if (entry.isPinned()) {
                if (uid.equals(entry.getIdentifier())) {
                    return i;
                }
            } else if (CommonUtil.isLessOrEqual(entry.getPreview().getMessageId(), preview.getMessageId())) {
                return i;
            }
            posNew = i;
        }
        return posNew;
    }

    private void refreshScreenData() {
        // Scroll-idle and broadcast events can arrive before the view or adapter exists, so those
        // cases are skipped.
        if (null == mListView) return;
        if (null == mAdapter) return;
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int lastVisiblePosition = mListView.getLastVisiblePosition();
        // The range is inclusive: first 3 and last 9 give 7 rows starting at 3, and rows offscreen
        // are not touched.
        int range = lastVisiblePosition - firstVisiblePosition + 1;
        mAdapter.notifyItemRangeChanged(firstVisiblePosition, range);
    }
}
