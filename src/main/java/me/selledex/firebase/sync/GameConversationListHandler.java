/*
 * Builds per-game conversation lists on a dedicated worker HandlerThread and delivers them on the
 * main looper. loadConversations() fills the game catalogue from Realm and queues an
 * InitialLoadTask that reads cached rows for the subclass's game types. Each Firebase value event
 * queues a DataUpdateTask that parses the snapshot, diffs it against the shared TaskState cache
 * and persists changed rows to the GameTable. Both tasks end in dispatchResults, which drops
 * hidden rows, builds at most one item per game type and sorts. Subclasses supply the game types,
 * the item construction and the inclusion rule.
 */
package me.selledex.firebase.sync;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.selledex.App;
import me.selledex.broadcast.DatabaseController;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.GameInfo;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.GameInfoEntity;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public abstract class GameConversationListHandler<T extends ConversationItem> implements ValueEventListener {

  /**
   * State shared by every task of one handler: the row cache, game infos keyed by game type, the
   * last reported count and two flags. Tasks run one at a time on the single worker looper, so
   * they never overlap each other.
   */
  private static class TaskState implements ConversationListCallback.ConversationListHost {

    private ConversationListInfo.ConversationListCache listCache;
    private Map<String, GameInfo> gameInfos;
    private GameConversationListHandler owner;
    private int loadedCount;

    /**
     * When true, dispatchResults keeps only rows whose last message preview has a non-empty
     * message id.
     */
    private boolean filtering;

    /**
     * When true, buildItems treats the user as a participant of every row whose game is known,
     * skipping the hasParticipants check.
     */
    private boolean forceRefresh;

    public TaskState(GameConversationListHandler owner) {
      gameInfos = new HashMap<>();
      listCache = new ConversationListInfo.ConversationListCache();
      this.owner = owner;
    }

    /**
     * clear() does not reset this flag, so it stays on for every later build.
     */
    public void requestRefresh() {
      forceRefresh = true;
    }

    public boolean isFiltering() {
      return filtering;
    }

    public boolean isRefreshRequested() {
      return forceRefresh;
    }

    @Override
    public void reset() {

    }

    /**
     * Emptying gameInfos makes the next loadConversations call read the catalogue from Realm
     * again.
     */
    @Override
    public void clear() {
      gameInfos.clear();
      listCache.clear();
    }

    public Map<String, GameInfo> getGameInfos() {
      return gameInfos;
    }

    @Override
    public ConversationListInfo.ConversationListCache getCache() {
      return listCache;
    }

    public int getLoadedCount() {
      return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
      this.loadedCount = loadedCount;
    }

    public GameConversationListHandler getOwner() {
      return owner;
    }
  }

  /**
   * Base for work posted to the worker handler. It holds the shared state, the main-thread handler
   * used for delivery and the handler's callback.
   */
  private static abstract class ConversationTask implements Runnable {

    protected ConversationListCallback callback;
    protected TaskState state;
    protected Handler mainHandler;

    public ConversationTask(TaskState state, Handler mainHandler, ConversationListCallback callback) {
      this.state = state;
      this.mainHandler = mainHandler;
      this.callback = callback;
    }

    /**
     * Each row is looked up in the GameTable by identifier, and the cached copy is used rather
     * than the passed row. Rows missing from the table or at BLOCK_HIDDEN are dropped. With
     * countChanged the items go to onItemsLoaded and loadedCount is updated; otherwise they go to
     * onItemsChanged. A non-null listener replaces the task's callback and is called synchronously
     * on the current thread.
     */
    protected void dispatchResults(List<ConversationListInfo> items, boolean countChanged, ConversationListCallback listener) {
      final GameTable cacheTable = (GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName());
      List<ConversationListInfo> fitems = new ArrayList<>();
      String threadName = state.getOwner().getThreadName();
      for (ConversationListInfo row: items) {
        ConversationListInfo cached = cacheTable.getByIdentifier(row.getIdentifier());
        if (null != cached) {
          boolean hidden = ConversationListInfo.BLOCK_HIDDEN == cached.getBlockLevel();
          if (!hidden) {
            if (state.isFiltering()) {
              if (!TextUtils.isEmpty(LastMsgPreviewEntity.get(row.getIdentifier()).getMessageId())) {
                fitems.add(cached);
              }
            } else {
              fitems.add(cached);
            }
          }
        }
      }
      int count = fitems.size();
      Logger.trace("SharedVarRunnable", "process", threadName, countChanged, state.getLoadedCount(), "->", count);
      List<ConversationItem> cis = buildItems(fitems);
      // The sort runs after deduplication, so ConversationItem's natural ordering only arranges
      // the survivors.
      Collections.sort(cis);
      if (countChanged) {
        if (listener != null) {
          listener.onItemsLoaded(threadName, cis);
        } else {
          callback.onItemsLoaded(threadName, cis);
        }
        state.setLoadedCount(count);
      } else {
        if (listener != null) {
          listener.onItemsChanged(threadName, cis);
        } else {
          callback.onItemsChanged(threadName, cis);
        }
      }
    }

    /**
     * Resolves each row's GameInfo by game type and, unless a refresh was requested, requires both
     * the saved user and the game's identity to be participants. Rows that fail are marked closed
     * and skipped. Among rows of one game type the first in input order wins. For example, rows A
     * and B of type t: A is built and B is marked duplicate.
     */
    private List<ConversationItem> buildItems(List<ConversationListInfo> items) {

      Set<String> gameSeenset = new HashSet<>();
      List<ConversationItem> sortArray = new ArrayList<>();
      Context context = App.getInstance().getApplicationContext();
      String savedUserId = SharedPrefs.getUserId(context);
      for (ConversationListInfo item: items) {
        GameInfo gameInfo = state.getGameInfos().get(item.getGameType());
        boolean hasAdmin = state.isRefreshRequested();
        if (!hasAdmin) {
          if (null != gameInfo) {
            hasAdmin = item.hasParticipants(savedUserId, gameInfo.getIdentityID());
          }
        }
        if (null == gameInfo || !hasAdmin) {
          // unknown game type or the user is not a participant
          if (!item.getIsInvalid()) {
            // The write is skipped when the row already reports itself invalid, so passes that see
            // the same row again do not rewrite it.
            DatabaseController.getInstance().getDatabase().setClosed(item.getIdentifier(), true);
          }
          continue;
        }
        // only one conversation per game type is kept
        if (gameSeenset.contains(gameInfo.getType())) {
          if (!item.getIsDuplicate()) {
            DatabaseController.getInstance().getDatabase().setDuplicate(item.getIdentifier(), true);
          }
          continue;
        }
        gameSeenset.add(gameInfo.getType());
        ConversationItem ci = state.getOwner().createItem(item, gameInfo);
        sortArray.add(ci);
      }
      return sortArray;
    }
  }

  /**
   * Fills the cache from the GameTable for each subclass type, then runs dispatchResults with
   * countChanged true into a collecting listener. It posts a single onItemsLoaded with the
   * gathered items to the main thread.
   */
  private static class InitialLoadTask extends ConversationTask {
    public InitialLoadTask(TaskState state, Handler mainHandler, ConversationListCallback callback) {

      super(state, mainHandler, callback);
    }

    @Override
    public void run() {
      final GameTable cacheTable = (GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName());
      state.reset();
      String[] types = state.getOwner().getGameTypes();
      for (String type: types) {
        List<ConversationListInfo> items = cacheTable.getByType(type);
        state.getCache().addAll(items);
      }
      final List<ConversationItem> fitems = new ArrayList<>();
      // The collecting listener is called before dispatchResults returns, so fitems is complete
      // before the post below; loadedCount is also set here.
      dispatchResults(state.getCache().toList(), true, new ConversationListCallback() {
        @Override
        public void onItemsLoaded(String threadName, List<ConversationItem> items) {
          fitems.addAll(items);
        }

        @Override
        public void onCountChanged(String threadName, int changed, int total) { }

        @Override
        public void onItemsChanged(String threadName, List<ConversationItem> items) { }
      });
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          // This callback is the one passed to loadConversations; when it is null, nothing is
          // delivered.
          if (callback != null) {
            String threadName = state.getOwner().getThreadName();
            callback.onItemsLoaded(threadName, fitems);
          }
        }
      });
    }


  }

  private static class DataUpdateTask extends ConversationTask {
    private DataSnapshot snapshot;

    public DataUpdateTask(TaskState state, Handler mainHandler, ConversationListCallback callback, DataSnapshot snapshot) {
      super(state, mainHandler, callback);
      this.snapshot = snapshot;
    }

    @Override
    public void run() {
      final String threadName = state.getOwner().getThreadName();
      List<ConversationListInfo> items = new ArrayList<>();
      List<ConversationListInfo> deprecatedItems = new ArrayList<>();
      // Children that fromSnapshot cannot parse return null and are skipped. Parsed rows are split
      // by shouldInclude into kept and deprecated ones.
      for (DataSnapshot child : snapshot.getChildren()) {
        ConversationListInfo row = ConversationListInfo.fromSnapshot(child);
        if (row != null) {
          if (state.getOwner().shouldInclude(row)) {
            items.add(row);
          } else {
            deprecatedItems.add(row);
          }
        }
      }
      boolean countChanged = false;
      int updated = 0;
      // A different row count replaces the whole cache and counts every kept row as updated. Rows
      // the cache reports as game updates are marked dirty so they are written below. For example,
      // 3 cached and 4 kept gives updated 4 and countChanged true.
      if (state.getCache().getList().size() != items.size()) {
        Logger.trace("DataUpdateRunnable", "run", "size change", state.getCache().getList().size(), items.size());
        for (ConversationListInfo temp: items) {
          if (state.getCache().isGameUpdate(temp)) {
            temp.setIsDirty(true);
          }
        }
        state.getCache().removeAll();
        state.getCache().addAll(items);
        updated = items.size();
        countChanged = true;
      } else {
        // With equal counts, a row that has a game update or a protocol change is marked dirty,
        // updated in the cache and counted. For "school" the cache judges the protocol change. For
        // other types the row's protocol is compared with the game's, and the game's protocol is
        // written to the database at once.
        for (ConversationListInfo temp : items) {
          boolean gameUpdate = state.getCache().isGameUpdate(temp);
          GameInfo game = state.getGameInfos().get(temp.getGameType());
          boolean protocolUpdate = false;
          if (game != null) {
            if ("school".equals(game.getType())) {
              protocolUpdate = state.getCache().isProtocolUpdate(temp);
            } else {
              protocolUpdate = !temp.getProtocol().equals(game.getProtocol());
              if (protocolUpdate) {
                DatabaseController.getInstance().getDatabase().setProtocol(temp.getIdentifier(), game.getProtocol());
              }
            }
          }
          Logger.trace("DataUpdateRunnable", "run", "content change", gameUpdate, protocolUpdate);
          if (gameUpdate || protocolUpdate) {
            // Any content change sets the flag, so a same-size change is also delivered through
            // onCountChanged and onItemsLoaded.
            countChanged = true;
            state.getCache().update(temp.setIsDirty(true));
            ++updated;
          }
        }
      }
      // Runs only after a change. Deprecated rows lose their GameTable entry and message preview,
      // and get an empty last-seen push. Dirty rows take their title, admin id and (except for
      // "school") protocol from their game, then are upserted with the dirty flag cleared.
      if (countChanged) {
        final GameTable cacheTable = (GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName());
        for (ConversationListInfo deprecatedItem: deprecatedItems) {
          cacheTable.remove(deprecatedItem.getIdentifier());
          LastMsgPreviewEntity.remove(deprecatedItem.getIdentifier());
          LastSeenSyncEntity.push(deprecatedItem.getIdentifier(), "");
        }
        for (ConversationListInfo item : items) {
          if (item.getIsDirty()) {

            GameInfo gameInfo = state.getGameInfos().get(item.getGameType());
            if (null != gameInfo) {

              item.setTitle(gameInfo.getTitle());
              item.setAdminId(gameInfo.getIdentityID());
              if (!"school".equals(gameInfo.getType())) {
                item.setProtocol(gameInfo.getProtocol());
              }
              Logger.trace("DataUpdateRunnable", "run", "protocol", item.getGameType(), item.getProtocol());
            }

            cacheTable.upsert(item.getIdentifier(), item.setIsDirty(false));
          }
        }
        final int updatedCount = updated;
        final int total = items.size();
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (callback != null) {
              callback.onCountChanged(threadName, updatedCount, total);
            }
          }
        });
      }

      // The hook sees every kept row, including rows that dispatchResults later drops as hidden or
      // as having no known game.
      state.getOwner().onConversationsLoaded(items);
      final List<ConversationItem> fitems = new ArrayList<>();
      // The callback's onCountChanged is posted to the main thread first, as are the item lists.
      dispatchResults(items, countChanged, new ConversationListCallback() {
        @Override
        public void onItemsLoaded(String threadName, List<ConversationItem> items) {
          fitems.addAll(items);
        }

        @Override
        public void onItemsChanged(String threadName, List<ConversationItem> items) {
          fitems.addAll(items);
        }

        @Override
        public void onCountChanged(String threadName, int changed, int total) {

        }
      });
      // Decides at delivery whether the main-thread callback receives onItemsLoaded or
      // onItemsChanged.
      final boolean finalCountChanged = countChanged;
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          if (callback != null) {
            if (finalCountChanged) {
              callback.onItemsLoaded(threadName, fitems);
            } else {
              callback.onItemsChanged(threadName, fitems);
            }
          }
        }
      });
    }
  }

  private TaskState state;

  private ConversationListCallback callback;
  private HandlerThread workerThread;

  private Handler workerHandler;
  private Handler mainHandler;

  /**
   * Each instance starts its own worker thread, which keeps running until release() quits it.
   */
  public GameConversationListHandler(@NonNull ConversationListCallback callback) {
    state = new TaskState(this);
    this.callback = callback;
    mainHandler = new Handler(Looper.getMainLooper());
    workerThread = new HandlerThread("GameConversationListUpdateHandler");
    workerThread.start();
    workerHandler = new Handler(workerThread.getLooper());
  }

  /**
   * Overriding changes only the name passed to callbacks and traces; the worker thread keeps its
   * constructor name.
   */
  protected String getThreadName() {
    return "GameConversationListUpdateHandler";
  }

  /**
   * quit() discards tasks still queued, and later posts do not run; the state is then cleared.
   */
  public void release() {
    workerThread.quit();
    state.clear();
  }

  public final GameConversationListHandler requestRefresh() {
    state.requestRefresh();
    return this;
  }

  /**
   * Game infos are loaded once from Realm. The initial load is queued only after they are filled,
   * so buildItems can match game types: while the device holds no catalogue nothing loads, and a
   * later call loads once it is stored.
   */
  public final GameConversationListHandler loadConversations(final ConversationListCallback callback) {
    if (state.getGameInfos().size() == 0) {
      GameInfoEntity.loadAll(new CollectionChangeListener<GameInfoEntity>() {
        @Override
        public void onDataSetChanged(RealmResults<GameInfoEntity> collection) {
          // Each Realm delivery adds or overwrites entries by type and, when non-empty, queues
          // another InitialLoadTask, so later catalogue changes reload the list.
          int length = collection.size();
          for (int i = 0; length > i; ++i) {
            GameInfo info = new GameInfo(collection.get(i));
            state.getGameInfos().put(info.getType(), info);
          }
          if (length > 0) {
            workerHandler.post(new InitialLoadTask(state, mainHandler, callback));
          }
        }

        @Override
        public void onDataAdded(int position, int count) { }

        @Override
        public void onDataChanged(int position, int count) { }

        @Override
        public void onDataRemoved(int position, int count) { }
      });
    } else {
      workerHandler.post(new InitialLoadTask(state, mainHandler, callback));
    }
    return this;
  }

  @Override
  public final void onDataChange(DataSnapshot dataSnapshot) {
    // Value events are processed in arrival order on the worker thread and report to the
    // constructor's callback, not the loadConversations one.
    workerHandler.post(new DataUpdateTask(state, mainHandler, callback, dataSnapshot));
  }

  @Override
  public final void onCancelled(DatabaseError databaseError) {

  }

  public abstract String[] getGameTypes();

  public abstract T createItem(ConversationListInfo info, GameInfo gameInfo);

  /**
   * Rows that fail this check are treated as deprecated and purged locally, but only on a pass
   * where something changed.
   */
  public abstract boolean shouldInclude(ConversationListInfo item);

  /**
   * Called on the worker thread with all kept rows, before dispatch.
   */
  protected void onConversationsLoaded(List<ConversationListInfo> items) { }
}
