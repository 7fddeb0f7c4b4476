/*
 * Shows the vertical list of games in the game tab and opens a game's conversation, intro screen
 * or password prompt when an item is tapped. GameListControlPresenter is attached in
 * onActivityCreated and reaches the fragment through the view callbacks it implements: onViewInit
 * builds the adapter, the per-type onListChanged fills it, and onConversationPreviewChanged feeds
 * preview updates into mConversationListener, which applies them one at a time on the UI thread.
 * Two local broadcast receivers are registered in onActivityCreated and unregistered in
 * onDestroyView; the open-game receiver lets a broadcast, including the onboarding one sent from
 * here, start a game by its type. A tap first fetches the game's GameInfo asynchronously, then
 * onProcessClickedGame or onShowGameInfo decides what opens.
 */
package me.selledex.fragments.maintab.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.activities.ConversationOpener;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.conversation.OrderedItem;
import me.selledex.interfaces.FragmentHost;
import me.selledex.mvp.ListChangeCallbacks;
import me.selledex.listener.ConversationSyncListener;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.MessagePreviewEmpty;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.popup.GameIntroFragment;
import me.selledex.fragments.popup.InputPasswordFragment;
import me.selledex.presenter.GameListControlPresenter;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.VerticalListRecyclerView;
import me.selledex.view.adapter.GameListVertAdapter;

public class GameListFragment extends BaseFragment implements ListChangeCallbacks.GameListView {
    public static final String TAG = "GameListFragment";

    private View mRootView;
    private EmojiTextViewExt mHeader;

    private VerticalListRecyclerView mList;
    private GameListVertAdapter mAdapter;
    /**
     * Set the first time onboarding finds a restaurant game, so the delayed auto-open in
     * onListChanged is scheduled at most once per fragment instance.
     */
    private boolean mInitOnboardRestaurant;

    /**
     * Created with the fragment, attached to this view in onActivityCreated and released in
     * onDestroyView.
     */
    private GameListControlPresenter mPresenter = new GameListControlPresenter();

    public static GameListFragment newInstance(Bundle bundle) {
        GameListFragment frag = new GameListFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getTabId() {
        // String.hashCode depends only on the characters, so the tab id is the same for every
        // instance and every launch.
        return TAG.hashCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_game_list_section_vert, container, false);

        View header = root.findViewById(R.id.header);
        mHeader = (EmojiTextViewExt) header.findViewById(R.id.text_info_left);

        mList = (VerticalListRecyclerView) root.findViewById(R.id.list);
        mRootView = root;

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is attached before loadGames so its callbacks have a view to reach.
        mPresenter.attachView(this);
        mPresenter.loadGames();

        // mlbcOpenGame reads mAdapter, so it relies on onViewInit having built the adapter before
        // an open-game broadcast arrives.
        LocalBroadcasts.getInstance().register(mContext, mlbcSyncSilentConversation);
        LocalBroadcasts.getInstance().register(mContext, mlbcOpenGame);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Presenter is released before the adapter is cleared and detached; clearing assumes
        // onViewInit already created mAdapter.
        mPresenter.onDestroy();
        mAdapter.clearItems();
        mList.setAdapter(null);

        LocalBroadcasts.getInstance().unregister(mContext, mlbcSyncSilentConversation);
        LocalBroadcasts.getInstance().unregister(mContext, mlbcOpenGame);
    }

    private LocalBroadcasts.SilentConversationAction mlbcSyncSilentConversation = new LocalBroadcasts.SilentConversationAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A silent-conversation sync only rebinds the rows already shown; it does not reload
            // or reorder the list.
            refreshScreenData();
        }
    };

    private LocalBroadcasts.OpenGameAction mlbcOpenGame = new LocalBroadcasts.OpenGameAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The game type doubles as the adapter item id; an empty type, or a type with no
            // matching row, does nothing.
            String type = LocalBroadcasts.OpenGameAction.getGameType(intent);
            if (!TextUtils.isEmpty(type)) {
                GameConversation coversation = (GameConversation) mAdapter.findItemById(type);
                if (coversation != null) {
                    Logger.trace(TAG, "ActionNotifyOpenGame", "found game");
                    onStartGame(coversation);
                }
            }
        }
    };

    @Override
    public void onListChanged(List<ConversationItem> array) {

    }

    @Override
    public void onListChanged(String type, List<ConversationItem> array) {
        Logger.trace(TAG, "onListChanged", type, array.size());
        // Rows are handed to the adapter keyed by type before any onboarding check, so the list
        // fills even while onboarding runs.
        mAdapter.replaceItems(type, array);

        if (!SharedPrefs.isOnboardingComplete(mContext)) {
            boolean found = false;
            // found is reassigned each pass and the loop breaks on the first match, so it ends
            // true exactly when some game type contains "restaurant"; for types ["quiz",
            // "restaurant_au"] it breaks at the second item. Each item is cast to
            // GameConversation, so the list must hold only those.
            for (ConversationItem item : array) {
                found = ((GameConversation) item).getGameType().contains("restaurant");
                if (found) break;
            }

            if (found && !mInitOnboardRestaurant) {
                mInitOnboardRestaurant = true;
                Logger.trace(TAG, "onListChanged", "game initialized");
                // After 3000 ms both restaurant variants are requested through the open-game
                // broadcast, which mlbcOpenGame resolves against the adapter, so only a variant
                // that exists as a row actually opens; the loading popup action is then sent with
                // false.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.OpenGameAction.getIntent("restaurant"));
                        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.OpenGameAction.getIntent("restaurant_au"));

                        LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.SystemLoadingPopupAction.getIntent(false));
                    }
                }, 3000L);
            }
        }
    }

    public void onListUnchanged(String type, List<ConversationItem> array) {

    }

    @Override
    public void onListUnchanged(List<ConversationItem> array) {

    }

    @Override
    public void onConversationPreviewChanged(final String cid, final MessagePreview preview, final int count) {
        Logger.trace(TAG, "onConversationPreviewChanged", cid, count);
        // Preview updates are not applied here; they go through the paced queue in
        // mConversationListener.
        mConversationListener.onConversationChanged(cid, preview, count);
    }

    @Override
    public void onViewInit() {
        mHeader.setText(mContext.getString(R.string.conversation_list_find_someone_to_chat));

        // The adapter is created here rather than in onCreateView, so every method that touches
        // mAdapter depends on this having run.
        mAdapter = new GameListVertAdapter(mContext, getImageLoader());

        mAdapter.setClickListener(new GameListVertAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, OrderedItem item) {
                // Only GameConversation rows react to taps; other OrderedItem kinds are ignored.
                if (item instanceof GameConversation) {
                    onHandleGameClick(view, item);
                }
            }
        });

        mAdapter.setInfoClickListener(new GameListVertAdapter.OnItemInfoClickListener() {
            @Override
            public void onItemInfoClicked(OrderedItem data, GameInfo info) {
                // The info button opens the intro with alignment 0 and without the start-game
                // flag.
                onShowGameInfo(data, info, 0, false);
            }
        });

        mList.setAdapter(mAdapter);
        mList.setNestedScrollingEnabled(false);

        // BuildConfigUtil.dialogHeight is used here as the delay in milliseconds before the main
        // tutorial popup broadcast.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.StartMainTutorialPopupAction.getIntent());
            }
        }, BuildConfigUtil.dialogHeight);
    }

    private void onShowGameInfo(final OrderedItem item, final GameInfo info, final int align, final boolean bStartGame) {
        // A null item or info does nothing. The fragment start is posted to the root view, so it
        // runs on a later pass of the UI thread's message queue rather than inside the caller.
        if (item != null && info != null) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    // bStartGame is true only when onProcessClickedGame shows the intro for a game
                    // whose flag is not set; the info-button paths pass false.
                    startFragment("GameIntroFragment",
                            GameIntroFragment.newInstance(item.getIdentifier(), info, align, bStartGame),
                            true,
                            R.anim.fade_in_long,
                            R.anim.fade_out);
                }
            });
        }
    }

    private void onHandleGameClick(final View v, final OrderedItem item) {
        if (item == null) return;

        final GameConversation gc = (GameConversation) item;
        // GameInfo is fetched by game type; everything below runs in the callback, and a lookup
        // error does nothing, so the tap then has no effect.
        DatabaseController.getInstance().getDatabase().getGameInfo(gc.getGameType(), new Interface.Callback<GameInfo>() {
            @Override
            public void onGetResult(GameInfo data) {
                // One handler serves the whole row and its info icon: the clicked view's id picks
                // between the intro screen and the play path.
                if (R.id.info_icon == v.getId()) {
                    onShowGameInfo(item, data, 0, false);
                } else {
                    Logger.trace(TAG, "onHandleGameClick", data.getType());
                    // rainbow_au asks for a password only when the conversation's last stored
                    // preview is a MessagePreviewEmpty and no rainbow pass is saved; in every
                    // other case, and for every other game type, the tap goes straight to
                    // onProcessClickedGame.
                    if ("rainbow_au".equals(data.getType())) {
                        boolean bEmptyConversation = (LastMsgPreviewEntity.get(item.getIdentifier()) instanceof MessagePreviewEmpty && TextUtils.isEmpty(SharedPrefs.getRainbowPass(mContext)));
                        if (bEmptyConversation) {
                            startFragment("InputPasswordFragment",
                                    InputPasswordFragment.newInstance().setOnSuccessListener(new InputPasswordFragment.OnSuccess() {
                                        @Override
                                        public void onSuccess() {
                                            // Once the password is accepted, the game is processed
                                            // 800 ms later on the root view.
                                            mRootView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onProcessClickedGame(gc, data);
                                                }
                                            }, 800L);
                                        }
                                    }),
                                    true,
                                    R.anim.fade_in_long,
                                    R.anim.fade_out);
                        } else {
                            onProcessClickedGame(gc, data);
                        }
                    } else {
                        onProcessClickedGame(gc, data);
                    }
                }
            }

            @Override
            public void onGetError(int errorCode) {

            }
        });
    }

    private void onProcessClickedGame(final GameConversation game , GameInfo info) {
        // When SharedPrefs has the flag for info.getIdentityID(), the game starts at once;
        // otherwise a blocked entry only toasts its block message and an open one shows the intro
        // with bStartGame true.
        if (SharedPrefs.isFlagSet(mContext, info.getIdentityID())) {
            Logger.trace(TAG, "onProcessClickedGame", game.getTitle());
            onStartGame(game);
        } else {
            if (ConversationListInfo.isBlockEntry(game.getBlockLevel())) {
                Toast.makeText(mContext, game.getBlockMessage(), Toast.LENGTH_SHORT).show();
            } else {
                onShowGameInfo(game, info,0,true);
            }

            //Analytics Firebase setup
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            // game_first_open is logged with the title as content type whether the intro was shown
            // or the entry was blocked.
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, game.getTitle());
            firebaseAnalytics.logEvent("game_first_open", bundle);
            //End Analytics
        }

    }

    private void onStartGame(OrderedItem item) {
        ConversationItem conversationItem = (ConversationItem) item;
        // A blocked entry shows only its block message; otherwise the conversation opens through
        // the host activity, which must implement FragmentHost for this cast.
        if (ConversationListInfo.isBlockEntry(conversationItem.getBlockLevel())) {
            Toast.makeText(mContext, conversationItem.getBlockMessage(), Toast.LENGTH_SHORT).show();
        } else {
            ConversationOpener.openFirebaseConversationFromModel((FragmentHost) getActivity(), item);
            AnalyticRecord.logAnalytics4GameTab(mContext);
        }

        //Analytics Firebase setup
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // game_open is logged on every call, including blocked entries.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getTitle());
        firebaseAnalytics.logEvent("game_open", bundle);
        //End Analytics
    }

    public final void refreshScreenData(){
        // Returns quietly before the view and adapter are built; otherwise every row is rebound in
        // place, with no reordering.
        if(mList == null || mAdapter == null)
            return;
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
    }

    /**
     * One pending preview update for conversation mCid, waiting its turn in mConversationListener.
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

    public ConversationSyncListener mConversationListener = new ConversationSyncListener() {
        // Pending requests, taken from the front by a self-reposting runnable on the root view,
        // one every DELAY (350) ms.
        private List<Object> mReqQueue = new ArrayList<>();
        private static final int DELAY = 350;

        private void consumeQueue() {
            if (mReqQueue.size() == 0) return;

            // The runnable waits 350 ms, takes the oldest request, applies it and reposts itself
            // for another 350 ms; it stops when it finds the queue empty. Three updates queued
            // together apply at roughly 350, 700 and 1050 ms.
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mReqQueue.size() == 0) return;

                    Object req = mReqQueue.remove(0);
                    if (req instanceof MsgUpdateRequest) {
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
        public void onConversationChanged(String cid, MessagePreview preview, int count) {
            // Only an add to an empty queue calls consumeQueue; adds to a non-empty queue are
            // picked up by the drain already scheduled.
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

        private void syncConversationStatus(String cid, MessagePreview preview, int count) {
            // updatePreview returns the row's current position, or -1 when no row has this cid, in
            // which case the update is dropped.
            int result = mAdapter.updatePreview(cid, preview);

            if (-1 == result) {
                Logger.trace(TAG, "syncConversationStatus", "skip");
            } else {
                Logger.trace(TAG, "syncConversationStatus", cid);
                // If the computed position equals the current one the row is only rebound;
                // otherwise it is moved there and the list scrolls to the top.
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
            // A preview without a conversation id keeps its position. Otherwise the scan returns
            // the first index where CommonUtil.isLessOrEqual(entry id, new id) holds, the last
            // index when none does, and 0 for an empty adapter. Example: four rows where only row
            // 2 matches give 2, so a row at 3 moves to 2.
            if (!TextUtils.isEmpty(preview.getConversationId())) {
                final int count = mAdapter.getItemCount();
                int res = 0;

                for (int i = 0; i < count; i++) {
                    GameConversation entry = (GameConversation) mAdapter.getItem(i);
                    // Every adapter item is assumed to be a GameConversation with non-null
                    // preview; anything else throws here.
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

        @Override
        public void onSyncHistoryComplete() {

        }
    };
}
