/*
 * Keeps the friend conversation list in sync with the database, using a local personal table as
 * cache, and delivers sorted conversation items on the main thread. Database events and cache
 * loads become tasks on one worker HandlerThread, which runs them one at a time in posting order.
 * Each task works on the in-memory list cache held by the host object, updates the personal table
 * when needed, builds items with the first isMyRoo-type entry pinned first, and posts the result
 * to the main handler. loadCache creates the in-memory cache, so it must be posted before start
 * lets database events reach the worker.
 */
package me.selledex.firebase.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.selledex.App;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.MqttController;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.PersonalTable;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.PersonalConversation;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessagePreviewEmpty;
import me.selledex.firebase.sync.ConversationListCallback.ConversationListHost;
import me.selledex.model.ConversationFactory;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public class FriendListUpdateHandler {

    /**
     * Receives results and is cleared by stop. Tasks copy it when they are constructed, so
     * clearing it does not reach tasks already created.
     */
    private ConversationListCallback callback;
    private boolean started;
    private Handler workerHandler;
    private Handler mainHandler;
    private HandlerThread workerThread;
    /**
     * Holds the in-memory list cache that every task reads and rewrites. getCache returns null
     * until reset runs, and only CacheRunnable calls reset.
     */
    private ConversationListHost callbacks = new ConversationListHost() {

        private ConversationListInfo.ConversationListCache cache;

        @Override
        public void reset() {
            this.cache = new ConversationListInfo.ConversationListCache();
        }

        @Override
        public void clear() {
            if (null != this.cache) {
                this.cache.clear();
            }
        }

        @Override
        public ConversationListInfo.ConversationListCache getCache() {
            return this.cache;
        }
    };
    private ValueEventListener dataListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Each snapshot is handed to the worker, so parsing and table writes run off the
            // thread that delivers database callbacks.
            FriendListUpdateHandler.this.workerHandler.post(
                    new DataUpdateRunnable(
                            FriendListUpdateHandler.this.callbacks,
                            FriendListUpdateHandler.this.mainHandler,
                            FriendListUpdateHandler.this.callback,
                            dataSnapshot
                    )
            );
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * The worker thread is started here and runs until stop; the main handler is where all results
     * are delivered.
     */
    public FriendListUpdateHandler(@NonNull ConversationListCallback callback) {
        this.callback = callback;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.workerThread = new HandlerThread(FriendListUpdateHandler.class.getSimpleName());
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }

    /**
     * Results of this load go to the callback passed here, not to the one from the constructor.
     * The task also rebuilds the in-memory cache from the personal table.
     */
    public final FriendListUpdateHandler loadCache(ConversationListCallback callback) {
        this.workerHandler.post(
                new CacheRunnable(
                        this.callbacks,
                        this.mainHandler,
                        callback
                )
        );
        return this;
    }

    /**
     * Guarded by started, so the listener is added once per start.
     */
    public final void start() {
        if (this.started) {
            return;
        }
        DatabaseController
                .getInstance()
                .getDatabase()
                .addConversationListListener(null, this.dataListener);
        this.started = true;
    }

    /**
     * The listener is removed before the worker quits, and results already queued for the main
     * thread are dropped. Quitting discards tasks still queued on the worker. The thread is not
     * recreated, so after stop this instance no longer processes events.
     */
    public final FriendListUpdateHandler stop() {
        DatabaseController
                .getInstance()
                .getDatabase()
                .removeConversationListListener(this.dataListener);
        this.callbacks.clear();
        this.workerThread.quit();
        this.mainHandler.removeCallbacksAndMessages(null);
        this.callback = null;
        this.started = false;
        return this;
    }

    /**
     * Base for worker tasks: it holds the cache host, the main-thread handler and a result
     * callback, and turns list entries into items.
     */
    private abstract static class ConversationListTask implements Runnable {

        protected ConversationListHost callbacks;
        protected Handler handler;
        protected ConversationListCallback callback;

        public ConversationListTask(ConversationListHost callbacks, Handler handler, ConversationListCallback callback) {
            this.callbacks = callbacks;
            this.handler = handler;
            this.callback = callback;
        }

        /**
         * Entries of other types are sorted by the items' compareTo, and the kept isMyRoo-type
         * item goes in front. Example: entries [B, R1, A, R2], where R1 and R2 are of that type
         * and A sorts before B, give [R1, A, B] and a count of 3. The callback argument takes
         * precedence over the task's own, and loaded selects onItemsLoaded over onItemsChanged.
         */
        protected void dispatch(List<ConversationListInfo> source, boolean loaded, ConversationListCallback callback) {
            List mine = new ArrayList<>();
            List others = new ArrayList<>();
            int count = 0;

            for (ConversationListInfo item : source) {
                PersonalConversation conversation = new PersonalConversation(item);
                if (ConversationFactory.isMyRoo(item.getType())) {
                    // only the first own conversation is kept, pinned at the top
                    if (mine.size() == 0) {
                        conversation.setPinned(true);
                        mine.add(conversation);
                        ++count;

                        // The pinned conversation's identifier is saved only when none is stored
                        // yet, so an earlier saved value is never overwritten here.
                        if (TextUtils.isEmpty(SharedPrefs.getConversationRoo(App.getInstance().getApplicationContext()))) {
                            SharedPrefs.setConversationRoo(App.getInstance().getApplicationContext(), conversation.getIdentifier());
                        }
                    }
                } else {
                    others.add(conversation);
                    ++count;
                }
            }
            Logger.trace(FriendListUpdateHandler.class.getSimpleName(), "process", count, loaded);
            Collections.sort(others);
            others.addAll(0, mine);
            if (loaded) {
                if (null != callback) {
                    callback.onItemsLoaded(FriendListUpdateHandler.class.getSimpleName(), others);
                } else if (null != this.callback) {
                    this.callback.onItemsLoaded(FriendListUpdateHandler.class.getSimpleName(), others);
                }
            } else {
                if (null != callback) {
                    callback.onItemsChanged(FriendListUpdateHandler.class.getSimpleName(), others);
                } else if (null != this.callback) {
                    this.callback.onItemsChanged(FriendListUpdateHandler.class.getSimpleName(), others);
                }
            }
        }
    }

    private static class DataUpdateRunnable extends ConversationListTask {

        private DataSnapshot snapshot;

        public DataUpdateRunnable(ConversationListHost callbacks,
                                  Handler handler,
                                  ConversationListCallback callback,
                                  DataSnapshot snapshot) {
            super(callbacks, handler, callback);
            this.snapshot = snapshot;
        }

        @Override
        public void run() {
            List<ConversationListInfo> items = new ArrayList<>();
            List<ConversationListInfo> invalid = new ArrayList<>();

            // Only entries that parse and have a chat-friend type are kept. Those that fail the
            // personal-conversation check go to invalid and lose their last-message preview,
            // unless the stored preview is already the empty kind.
            for (DataSnapshot item : this.snapshot.getChildren()) {
                ConversationListInfo listInfo = ConversationListInfo.fromSnapshot(item);
                if (null != listInfo && ConversationFactory.isChatFriend(listInfo.getType())) {
                    if (ConversationListInfo.isValidPersonalConversation(listInfo)) {
                        items.add(listInfo);
                    } else {
                        invalid.add(listInfo);
                        if (!(LastMsgPreviewEntity.get(listInfo.getIdentifier()) instanceof MessagePreviewEmpty)) {
                            LastMsgPreviewEntity.remove(listInfo.getIdentifier());
                        }
                    }
                }
            }

            int changed = 0;
            boolean reset = false;

            // A size change replaces the cache wholesale and counts every item as changed; for
            // example, 3 cached and 4 received gives reset and changed 4. Only items the cache
            // reports as personal updates are marked dirty, so only they are written to the table
            // below.
            if (this.callbacks.getCache().getList().size() != items.size()) {
                for (ConversationListInfo item : items) {
                    if (this.callbacks.getCache().isPersonalUpdate(item)) {
                        item.setIsDirty(true);
                    }
                }
                this.callbacks.getCache().removeAll();
                this.callbacks.getCache().addAll(items);
                reset = true;
                changed = items.size();
            } else {
                // With the same size, items are compared one by one, and only updated ones mark
                // the list for reload and count as changed.
                for (ConversationListInfo item : items) {
                    if (this.callbacks.getCache().isPersonalUpdate(item)) {
                        this.callbacks.getCache().update(item.setIsDirty(true));
                        reset = true;
                        ++changed;
                    } else if (this.callbacks.getCache().isProtocolUpdate(item)) {
                        this.callbacks.getCache().update(item.setIsDirty(true));
                        reset = true;
                        ++changed;
                        String identifier = item.getIdentifier();
                        PersonalMessageList.remove(identifier);
                        LastMsgPreviewEntity.remove(identifier);
                        LastSeenSyncEntity.push(identifier, "");
                    }
                }
            }

            // Table writes happen only when something changed. Invalid entries are removed from
            // the table, and those using MQTT are also unsubscribed from their message list, but
            // only if the table actually held them.
            if (reset) {
                PersonalTable personalTable = (PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName());
                for (ConversationListInfo item : invalid) {
                    if (personalTable.remove(item.getIdentifier())) {
                        if (item.isProtocolMqtt()) {
                            MqttController
                                    .getInstance()
                                    .unsubscribeMessageList(item.getIdentifier());
                        }
                    }
                }
                for (ConversationListInfo item : items) {
                    if (!item.getIsDirty()) {
                        continue;
                    }
                    // The dirty flag is cleared as the item is stored, so each change is written
                    // once.
                    personalTable.upsert(item.getIdentifier(), item.setIsDirty(false));
                }
                final int changedCount = changed;
                final int rowCount = items.size();
                // The count goes to the main thread with the changed and total rows; for example,
                // two protocol updates in a list of 10 report (2, 10).
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != DataUpdateRunnable.this.callback) {
                            DataUpdateRunnable.this.callback.onCountChanged(DataUpdateRunnable.class.getSimpleName(), changedCount, rowCount);
                        }
                    }
                });
            }

            final List<ConversationItem> data = new ArrayList<>();
            final boolean isLoaded = reset;

            // The collector runs synchronously inside dispatch, so data is complete before it is
            // posted. reset decides whether the main thread sees a load or a change, and a change
            // is still sent with the full list when nothing changed.
            dispatch(items, reset, new ConversationListCallback() {
                @Override
                public void onItemsLoaded(String owner, List<ConversationItem> source) {
                    data.addAll(source);
                }

                @Override
                public void onItemsChanged(String owner, List<ConversationItem> source) {
                    data.addAll(source);
                }

                @Override
                public void onCountChanged(String owner, int count, int rowCount) {

                }
            });
            // This is a later post on the same main handler than onCountChanged, so when both are
            // sent the count arrives first.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != DataUpdateRunnable.this.callback) {
                        if (isLoaded) {
                            DataUpdateRunnable.this.callback.onItemsLoaded(DataUpdateRunnable.class.getSimpleName(), data);
                        } else {
                            DataUpdateRunnable.this.callback.onItemsChanged(DataUpdateRunnable.class.getSimpleName(), data);
                        }
                    }
                }
            });
        }
    }

    private static class CacheRunnable extends ConversationListTask {

        public CacheRunnable(ConversationListHost callbacks,
                             Handler handler,
                             ConversationListCallback callback) {
            super(callbacks, handler, callback);
        }

        @Override
        public void run() {
            // Rebuilds the in-memory cache from scratch out of every row in the personal table.
            PersonalTable personalTable = (PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName());
            this.callbacks.reset();
            this.callbacks.getCache().addAll(personalTable.getAll());

            final List<ConversationItem> data = new ArrayList<>();

            // Always dispatched as a load, so the collector only needs onItemsLoaded.
            dispatch(
                    this.callbacks
                            .getCache()
                            .toList(),
                    true,
                    new ConversationListCallback() {
                        @Override
                        public void onItemsLoaded(String owner, List<ConversationItem> source) {
                            data.addAll(source);
                        }

                        @Override
                        public void onItemsChanged(String owner, List<ConversationItem> source) {

                        }

                        @Override
                        public void onCountChanged(String owner, int count, int rowCount) {

                        }
                    }
            );

            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Goes to the callback given to loadCache, which may be null.
                    if (null != CacheRunnable.this.callback) {
                        CacheRunnable.this.callback.onItemsLoaded(CacheRunnable.class.getSimpleName(), data);
                    }
                }
            });
        }
    }
}
