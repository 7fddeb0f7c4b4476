/*
 * Shows the themed-chat strip: one presenter loads the "theme" type and calls back into the list
 * listener this fragment implements. onViewInit builds the adapter, so it must run before
 * onListChanged, the open-game receiver or onDestroyView use it. A tap fetches the game info, then
 * opens the conversation, shows a block message or shows the intro. Three local broadcasts
 * registered in onActivityCreated rebind the rows, reload the list or open a game by id, and
 * onDestroyView unregisters them.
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

import java.util.List;

import me.selledex.R;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.TopicsMessageSyncController;
import me.selledex.broadcast.MessageSyncController;
import me.selledex.interfaces.FragmentHost;
import me.selledex.mvp.ListContract;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.GameConversation;
import me.selledex.conversation.OrderedItem;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.fragments.BaseFragment;
import me.selledex.fragments.popup.GameIntroFragment;
import me.selledex.presenter.GameListPresenter;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;
import me.selledex.view.EmojiTextViewExt;
import me.selledex.view.HorizontalListRecyclerView;
import me.selledex.view.adapter.GameListAdapter;
import me.selledex.activities.ConversationOpener;

public class TopicGameListFragment extends BaseFragment implements ListContract.ThemeListListener {

  public static final String TAG = "TopicGameListFragment";

  public static TopicGameListFragment newInstance(Bundle args) {
    TopicGameListFragment fragment = new TopicGameListFragment();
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

  private GameListPresenter mPresenter = new GameListPresenter();

  private LocalBroadcasts.SilentConversationAction mlbcSyncSilentConversation = new LocalBroadcasts.SilentConversationAction() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Rebinds every row already in the adapter without asking the presenter for new data.
      refreshScreenData();
    }
  };

  /** A first start loads the list again once the catalogue is stored, as nothing loads before. */
  private LocalBroadcasts.GameInfosStoredAction mlbcGameInfosStored = new LocalBroadcasts.GameInfosStoredAction() {
    @Override
    public void onReceive(Context context, Intent intent) {
      mPresenter.loadList();
    }
  };

  private LocalBroadcasts.OpenGameAction mlbcOpenGame = new LocalBroadcasts.OpenGameAction() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // An empty id is ignored, and so is an id the adapter does not hold, so only listed games
      // are opened.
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
    // The fragment itself is the presenter's view and receives onViewInit and the list callbacks.
    mPresenter.attachView(this);
    // The setters return the presenter, so the type and both sync controllers are chained in
    // before loadList runs.
    mPresenter
        .setGameType("theme")
        .setConversationSync(new MessageSyncController())
        .setAccessManager(new TopicsMessageSyncController())
        .loadList();
    LocalBroadcasts.getInstance().register(mContext, mlbcSyncSilentConversation);
    LocalBroadcasts.getInstance().register(mContext, mlbcOpenGame);
    LocalBroadcasts.getInstance().register(mContext, mlbcGameInfosStored);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The presenter is stopped before the adapter is emptied and detached, and each receiver
    // registered above is removed.
    mPresenter.onDestroy();
    mAdapter.clearItems();
    mList.setAdapter(null);
    LocalBroadcasts.getInstance().unregister(mContext, (BroadcastReceiver) mlbcSyncSilentConversation);
    LocalBroadcasts.getInstance().unregister(mContext, (BroadcastReceiver) mlbcOpenGame);
    LocalBroadcasts.getInstance().unregister(mContext, mlbcGameInfosStored);
  }

  @Override
  public void onViewInit() {
    mHeader.setText(mContext.getString(R.string.conversation_list_themed_chat));
    // Every later use of the adapter in this fragment depends on it being created here.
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
    // Items go under the "theme" key. An empty result hides only the header, while the root view
    // stays visible.
    mAdapter.replaceItems("theme", list);
    if (mAdapter.getItemCount() > 0) {
      mHeader.setVisibility(View.VISIBLE);
    } else {
      mHeader.setVisibility(View.GONE);
    }
  }

  @Override
  public void onListUnchanged(List<ConversationItem> data) {

  }

  /**
   * Null info shows nothing. The intro here always gets flag 0 and fromClick true.
   */
  private void onShowGameInfo(final OrderedItem conversation, final GameInfo info) {
    if (info == null) {
      return;
    }
    mRootView.post(new Runnable() {
      @Override
      public void run() {
        // The inner post defers the start by one more pass of the UI thread's queue.
        mRootView.post(new Runnable() {
          @Override
          public void run() {
            startFragment("GameIntroFragment",
                GameIntroFragment.newInstance(conversation.getIdentifier(), info, 0, true),
                true, R.anim.fade_in_long, R.anim.fade_out);
          }
        });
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
        // There is no info-icon or password branch. When the flag for the identity id is set, the
        // game starts; otherwise a blocked entry shows its message and any other entry shows the
        // intro.
        if (SharedPrefs.isFlagSet(mContext, info.getIdentityID())) {
          Logger.trace(TAG, "onStartGame", conversation.getTitle());
          onStartGame(conversation);

        } else {
          if (ConversationListInfo.isBlockEntry(conversation.getBlockLevel())) {
            Toast.makeText(mContext, conversation.getBlockMessage(), Toast.LENGTH_SHORT).show();
          } else {
            onShowGameInfo(conversation, info);
          }
        }
      }

      @Override
      public void onGetError(int err) {

      }
    });
  }

  private void onStartGame(OrderedItem item) {
    ConversationItem conversation = (ConversationItem) item;
    // A blocked conversation only shows its message. No Firebase event is logged on this path
    // either way.
    if (ConversationListInfo.isBlockEntry(conversation.getBlockLevel())) {
      Toast.makeText(mContext, conversation.getBlockMessage(), Toast.LENGTH_SHORT).show();
    } else {
      ConversationOpener.openFirebaseConversationFromModel((FragmentHost)getActivity(), item);
      AnalyticRecord.logAnalytics4GameTab(mContext);
    }
  }

  public final void refreshScreenData() {
    // This is a no-op until onViewInit has built the adapter. After that it rebinds every row
    // without changing the item set.
    if (mList != null && mAdapter != null) {
      mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
    }
  }
}
