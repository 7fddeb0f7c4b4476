/*
 * Subscribes one BlockLevelUpdateHandler per game id, writes changed block levels and messages
 * into the cached game table, and tells the caller about each change. Once every game has
 * answered, it also reports one completion with the number of games that changed. A single shared
 * GameAccessListener counts results against the list size, and restartSync stops all handlers and
 * resets that count before starting again.
 */
package me.selledex.broadcast;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.List;

import me.selledex.cache.ConversationCache;
import me.selledex.cache.GameTable;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.sync.BlockLevelUpdateHandler;
import me.selledex.util.Logger;

public class GameAccessSyncController {
    /**
     * Keyed by each id's hashCode, so an id whose hash is already present gets no second handler.
     */
    private SparseArray<BlockLevelUpdateHandler> syncers = new SparseArray<>();
    private boolean syncing;
    private GameAccessListener listener = new GameAccessListener();

    public final void restartSync(List<String> list, GameAccessCallback listener) {
        stopSync();
        startSync(list, listener);
    }

    /**
     * Unlike MessageSyncController, this does not guard against a null list. An empty list
     * completes at once with no updates.
     */
    private final void startSync(List<String> list, GameAccessCallback listener) {
        if (syncing) {
            return;
        }
        // The listener is set up before subscribing, so a result delivered during subscribe
        // already counts.
        this.listener.setup(list.size(), listener);
        for (String gameId : list) {
            int key = gameId.hashCode();
            if (syncers.indexOfKey(key) < 0) {
                syncers.put(key, new BlockLevelUpdateHandler(this.listener).subscribe(gameId));
            }
        }
        syncing = true;
        // No handler will ever answer an empty list, so completion is reported here with zero
        // updates.
        if (list.isEmpty()) {
            this.listener.onSyncComplete(0);
        }
    }

    public final void stopSync() {
        if (!syncing) {
            return;
        }
        for (int i = 0; syncers.size() > i; i++) {
            BlockLevelUpdateHandler handler = syncers.get(syncers.keyAt(i));
            handler.unsubscribe();
        }
        Logger.trace("GameAccessSyncController", "stopSync");
        syncers.clear();
        listener.reset();
        syncing = false;
    }

    public interface GameAccessCallback extends BlockLevelUpdateHandler.BlockLevelListener {
        void onSyncComplete(int updatedCount);
    }

    private static class GameAccessListener implements GameAccessCallback {

        private GameAccessCallback callback;
        private int expectedCount;
        private int receivedCount;
        private int updatedCount;
        private boolean completed;

        public GameAccessListener setup(int count, GameAccessCallback listener) {
            expectedCount = count;
            receivedCount = 0;
            updatedCount = 0;
            completed = false;
            callback = listener;
            Logger.trace("GameAccessSyncController", "setup", expectedCount);
            return this;
        }

        @Override
        public void onBlockResult(String identifier, int blockLevel, String blockMessage) {
            Logger.trace("GameAccessSyncController", "onAccessibilityChange", blockLevel, blockMessage, identifier);

            boolean updateNeeded = false;
            ConversationListInfo info;
            GameTable table = (GameTable) ConversationCache.obtainInstance().getTable(GameTable.getTableName());
            // A result for a game with no cached row changes nothing but still counts toward
            // completion.
            if (table != null && (info = table.getByIdentifier(identifier)) != null) {
                if (info.getBlockLevel() != blockLevel) {
                    table.updateBlockLevel(identifier, blockLevel);
                    updateNeeded = true;
                }
                // An empty message never overwrites the stored one; only a different, non-empty
                // message does.
                if (!TextUtils.isEmpty(blockMessage) && !info.getBlockMessage().equals(blockMessage)) {
                    table.updateBlockMessage(identifier, blockMessage);
                    updateNeeded = true;
                }

                // With no callback set, the table is still updated, but the change is not counted.
                if (updateNeeded && callback != null) {
                    Logger.trace("GameAccessSyncController", "onAccessibilityChange", "updated");
                    updatedCount++;
                    callback.onBlockResult(identifier, blockLevel, blockMessage);
                }
            }

            // Fires once, on the result that makes receivedCount equal the list size. Example:
            // three games with one change report onSyncComplete(1) on the third result, and later
            // results update the table without a second completion.
            if (!completed && expectedCount == ++receivedCount) {
                completed = true;
                onSyncComplete(updatedCount);
            }
        }

        public void reset() {
            expectedCount = 0;
            receivedCount = 0;
            updatedCount = 0;
            completed = false;
            callback = null;
        }

        @Override
        public void onSyncComplete(int updatedCount) {
            Logger.trace("GameAccessSyncController", "onGameAccessSyncComplete");
            if (callback != null) {
                callback.onSyncComplete(updatedCount);
            }
        }
    }
}
