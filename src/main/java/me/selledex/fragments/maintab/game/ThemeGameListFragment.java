/*
 * Shows the "find someone to chat" strip of games and adds themed conversations to the same
 * adapter once the game list is non-empty. Taps are routed to the game intro, a password prompt or
 * the conversation itself. One presenter loads the "game" type. A second presenter, set up from
 * the first one's results, loads the "theme" type, and each one fills its own keyed section of the
 * shared adapter. Three local broadcasts live from onActivityCreated to onDestroyView: one rebinds
 * the rows, one reloads the games, and one opens a game by id.
 */
package me.selledex.fragments.maintab.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.MessageSyncController;
import me.selledex.broadcast.ThemesMessageSyncController;
import me.selledex.broadcast.TopicsMessageSyncController;
import me.selledex.interfaces.FragmentHost;
import me.selledex.mvp.ListContract;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.conversation.OrderedItem;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.firebase.model.MessagePreviewEmpty;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.popup.GameIntroFragment;
import me.selledex.fragments.popup.InputPasswordFragment;
import me.selledex.presenter.GameListPresenter;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.HorizontalListRecyclerView;
import me.selledex.view.adapter.GameListAdapter;
import me.selledex.activities.ConversationOpener;

public class ThemeGameListFragment extends BaseFragment {

  public static final String TAG = "ThemeGameListFragment";

  public static ThemeGameListFragment newInstance(Bundle args) {
    ThemeGameListFragment fragment = new ThemeGameListFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getTabId() {
    // The tab id is the hash of TAG, so every instance of this fragment reports the same id.
    return TAG.hashCode();
  }

  private View mRootView;
  private EmojiTextViewExt mHeader;
  private HorizontalListRecyclerView mList;
  private GameListAdapter mAdapter;

  /**
   * The listener attached to this presenter builds the adapter in its onViewInit, and both
   * presenters then fill that adapter.
   */
  private GameListPresenter mPresenter = new GameListPresenter();
  /**
   * This presenter is only attached after a non-empty game list arrives, and it writes only the
   * "theme" section of the shared adapter.
   */
  private GameListPresenter mPresenterTopics = new GameListPresenter();

  private LocalBroadcasts.SilentConversationAction mlbcSyncSilentConversation = new LocalBroadcasts.SilentConversationAction() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Rebinds every row already in the adapter without asking either presenter for new data.
      refreshScreenData();
    }
  };

  /** A first start loads the list again once the catalogue is stored, as nothing loads before. */
  private LocalBroadcasts.GameInfosStoredAction mlbcGameInfosStored = new LocalBroadcasts.GameInfosStoredAction() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the game presenter reloads here; the theme list follows from the game list's next
      // non-empty result.
      mPresenter.loadList();
    }
  };

  private LocalBroadcasts.OpenGameAction mlbcOpenGame = new LocalBroadcasts.OpenGameAction() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // An empty id is ignored, and so is an id the adapter does not hold, so this broadcast only
      // opens games that are already listed.
      String gameId = getGameType(intent);
      if (!TextUtils.isEmpty(gameId)) {
        GameConversation conversation = (GameConversation) mAdapter.findItemById(gameId);
        if (conversation != null) {
          onStartGame(conversation);
        }
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_game_list_section, container, false);
    mHeader = (EmojiTextViewExt) mRootView.findViewById(R.id.header).findViewById(R.id.text_info_left);
    mList = (HorizontalListRecyclerView)mRootView.findViewById(R.id.list);
    mList.enableBoundaryCallback(true, null);
    return mRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mPresenter.attachView(new ListContract.ThemeListListener() {
      @Override
      public void onViewInit() {
        mHeader.setText(mContext.getString(R.string.conversation_list_find_someone_to_chat));
        // Both presenters write into this adapter, so it must exist before either of them delivers
        // a list.
        mAdapter = new GameListAdapter(mContext, getImageLoader());
        mAdapter.setClickListener(new GameListAdapter.OnItemClickListener() {
          @Override
          public void onItemClicked(View sender, OrderedItem item) {
            // Only game conversations react to taps; any other row kind is ignored.
            if (item instanceof GameConversation) {
              onHandleGameClick(sender, item);
            }
          }
        });
        mList.setAdapter(mAdapter);
        mList.setNestedScrollingEnabled(false);
      }

      @Override
      public void onListChanged(List<ConversationItem> list) {
        // Only the "game" section is replaced, and theme rows already shown stay in place.
        mAdapter.replaceItems("game", list);
        if (mAdapter.getItemCount() > 0) {
          mHeader.setVisibility(View.VISIBLE);
          // The topic presenter is attached and loaded again on every non-empty game update, so
          // themes are refetched each time the game list changes.
          setupTopicPresenter();
        } else {
          // With no games the header hides, but the root view stays visible and no themes are
          // requested.
          mHeader.setVisibility(View.GONE);
        }
      }

      @Override
      public void onListUnchanged(List<ConversationItem> list) {

      }
    });
    // The setters return the presenter, so the type and both sync controllers are chained in
    // before loadList runs.
    mPresenter
        .setGameType("game")
        .setConversationSync(new MessageSyncController())
        .setAccessManager(new ThemesMessageSyncController())
        .loadList();
    // Each receiver registered here is the same object unregistered in onDestroyView.
    LocalBroadcasts.getInstance().register(mContext, mlbcSyncSilentConversation);
    LocalBroadcasts.getInstance().register(mContext, mlbcOpenGame);
    LocalBroadcasts.getInstance().register(mContext, mlbcGameInfosStored);
  }

  private void setupTopicPresenter() {
    // This listener's onViewInit is empty because the game presenter's view has already built the
    // adapter and header.
    mPresenterTopics.attachView(new ListContract.ThemeListListener() {
      @Override
      public void onViewInit() {
      }

      @Override
      public void onListChanged(List<ConversationItem> list) {
        // Theme rows go under the "theme" key, replacing only earlier theme results, and the
        // header keeps the visibility the game list gave it.
        mAdapter.replaceItems("theme", list);
      }

      @Override
      public void onListUnchanged(List<ConversationItem> list) {

      }
    });
    mPresenterTopics
        .setGameType("theme")
        .setConversationSync(new MessageSyncController())
        .setAccessManager(new TopicsMessageSyncController())
        .loadList();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Both presenters are stopped before the shared adapter is emptied and detached.
    mPresenter.onDestroy();
    mPresenterTopics.onDestroy();
    mAdapter.clearItems();
    mList.setAdapter(null);
    LocalBroadcasts.getInstance().unregister(mContext, (BroadcastReceiver) mlbcSyncSilentConversation);
    LocalBroadcasts.getInstance().unregister(mContext, (BroadcastReceiver) mlbcOpenGame);
    LocalBroadcasts.getInstance().unregister(mContext, mlbcGameInfosStored);
  }

  private void onShowGameInfo(final OrderedItem conversation, final GameInfo info, final int flag, final boolean fromClick) {
    if (info == null) {
      return;
    }
    // View.post queues the start on the UI thread, whatever thread the database callback runs on.
    mRootView.post(new Runnable() {
      @Override
      public void run() {
        startFragment("GameIntroFragment",
            GameIntroFragment.newInstance(conversation.getIdentifier(), info, flag, fromClick),
            true, R.anim.fade_in_long, R.anim.fade_out);
      }
    });
  }

  private void onHandleGameClick(final View view, final OrderedItem item) {
    if (item == null) {
      return;
    }
    final GameConversation conversation = (GameConversation) item;
    // The info is fetched by the conversation's game type. On a fetch error the empty onGetError
    // runs, so the tap has no effect.
    DatabaseController.getInstance().getDatabase().fetchGameInfo(conversation.getGameType(), new Interface.Callback<GameInfo>() {
      @Override
      public void onGetResult(final GameInfo info) {
        // A tap on the info icon only shows the intro, with flag 0 and fromClick false, and never
        // starts the game; any other part of the row takes the start path.
        if (R.id.info_icon == view.getId()) {
          onShowGameInfo(item, info, 0, false);
        } else {
          Logger.trace(TAG, "onHandleGameClick", info.getType());
          // For "rainbow_au", the password screen appears only when the chat has no last message
          // and no password is stored. For example, an empty chat with a saved password, or a chat
          // with messages, goes straight on.
          if ("rainbow_au".equals(info.getType())) { // the rainbow game
            boolean isChatEmpty = LastMsgPreviewEntity.get(item.getIdentifier()) instanceof MessagePreviewEmpty;
            boolean noPassword = TextUtils.isEmpty(SharedPrefs.getRainbowPass(mContext));
            if (isChatEmpty && noPassword) {
              startFragment("InputPasswordFragment",
                  InputPasswordFragment
                      .newInstance()
                      .setOnSuccessListener(new InputPasswordFragment.OnSuccess() {
                        @Override
                        public void onSuccess() {
                          // After a correct password, processing waits 800 ms on the root view's
                          // queue before going on.
                          mRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                              onProcessClickedGame(conversation, info);
                            }
                          }, 800);
                        }
                      }),
                  true, R.anim.fade_in_long, R.anim.fade_out);
            } else {
              onProcessClickedGame(conversation, info);
            }

          } else {
            onProcessClickedGame(conversation, info);
          }
        }
      }

      @Override
      public void onGetError(int err) {

      }
    });
  }

  private void onProcessClickedGame(GameConversation conversation, GameInfo info) {
    // When the preference flag for the game's identity id is set, the game starts directly.
    // Otherwise the intro or a block message is shown and a game_first_open event is logged.
    if (SharedPrefs.isFlagSet(mContext, info.getIdentityID())) {
      Logger.trace(TAG, "onProcessClickedGame", conversation.getTitle());
      onStartGame(conversation);

    } else {
      // A blocked entry shows its block message instead of the intro, and the first-open event
      // below is still logged.
      if (ConversationListInfo.isBlockEntry(conversation.getBlockLevel())) {
        Toast.makeText(mContext, conversation.getBlockMessage(), Toast.LENGTH_SHORT).show();
      } else {
        onShowGameInfo(conversation, info, 0, true);
      }

      FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
      Bundle params = new Bundle();
      params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, conversation.getTitle());
      mFirebaseAnalytics.logEvent("game_first_open", params);
    }
  }

  private void onStartGame(OrderedItem item) {
    ConversationItem conversation = (ConversationItem) item;
    // A blocked conversation only shows its message, and the game_open event below is logged
    // whether or not the conversation opened.
    if (ConversationListInfo.isBlockEntry(conversation.getBlockLevel())) {
      Toast.makeText(mContext, conversation.getBlockMessage(), Toast.LENGTH_SHORT).show();
    } else {
      ConversationOpener.openFirebaseConversationFromModel((FragmentHost)getActivity(), item);
      AnalyticRecord.logAnalytics4GameTab(mContext);
    }
    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    Bundle params = new Bundle();
    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item.getTitle());
    mFirebaseAnalytics.logEvent("game_open", params);
  }

  public final void refreshScreenData() {
    // This is a no-op until onViewInit has built the adapter. After that it rebinds every row
    // without changing the item set.
    if (mList != null && mAdapter != null) {
      mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
    }
  }
}
