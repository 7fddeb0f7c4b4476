/*
 * Keeps one sync handler per conversation id and a single callback object that all of them share.
 * startSync creates a handler for each distinct id through the subclass's createSyncer and arms
 * the callback with the number of ids. Each handler's report counts down once, and the report that
 * reaches zero also signals onSyncHistoryComplete. Reports go to the registered listeners, or to
 * the subclass's getListener when that list is empty. stopSync stops and drops the handlers and
 * zeroes the count, and restartSync runs stop then start so a new id list replaces the old one.
 */
package me.selledex.broadcast;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.selledex.firebase.model.MessagePreview;
import me.selledex.listener.ConversationSyncListener;
import me.selledex.realm.sync.RealmSyncHandler;
import me.selledex.util.Logger;

/**
 * Runs one RealmSyncHandler per conversation id and fans their results out to registered
 * listeners, or to the subclass listener when none are registered.
 */
public abstract class RealmMessageSyncController<RLMOBJ extends RealmObject> {

    /**
     * Keyed by conversation id; startSync fills it and stopSync empties it, so it holds handlers
     * only while syncRunning is true.
     */
    private HashMap<String, RealmSyncHandler> controllers = new HashMap<String, RealmSyncHandler>();
    private String tag;
    /**
     * Guards the start/stop pair: startSync does nothing while it is true, and stopSync does
     * nothing while it is false.
     */
    private boolean syncRunning;
    /**
     * Handed to the callback by reference in setup, so the callback reads this same list object.
     */
    private List<ConversationSyncListener> listeners = new ArrayList<ConversationSyncListener>();
    private SyncCallback listener = new SyncCallback();

    public RealmMessageSyncController(String tag) {
        this.tag = tag;
    }

    /**
     * stopSync runs first, since startSync ignores calls while a sync is running; when nothing
     * runs, stopSync only logs and returns.
     */
    public final void restartSync(List<String> ids) {
        Logger.trace("RlmMsgSyncController", "restartSync", tag);
        stopSync();
        startSync(ids);
    }

    /**
     * Null or empty id lists and calls while a sync is running are ignored; callers that want new
     * ids use restartSync.
     */
    private final void startSync(List<String> ids) {
        if (ids == null || ids.size() == 0)
            return;
        if (syncRunning) {
            Logger.trace("RlmMsgSyncController", "startSync", tag);
            return;
        }
        // The callback is armed before any handler is created, so a report that arrives during the
        // loop already finds the count set.
        listener.setup(ids.size(), listeners, getListener());
        RealmSyncHandler controller;
        Logger.trace("RlmMsgSyncController", "startSync", tag, ids.size());
        for (String id : ids) {
            // Duplicate ids in the list start only one handler, yet the pending count still
            // includes them, so completion may never be signalled.
            if (!controllers.containsKey(id)) {
                controller = createSyncer(tag)
                        .setListener(listener)
                        .startSync(id);
                controllers.put(id, controller);
            }
        }
        // Set after the loop; a null or empty list returns earlier and leaves the controller
        // stopped.
        syncRunning = true;
    }

    public final void stopSync() {
        if (!syncRunning) {
            Logger.trace("RlmMsgSyncController", "stopSync", tag);
            return;
        }
        // Stops and discards every handler; resetting the count keeps late callbacks from firing
        // completion.
        int count = controllers.size();
        Logger.trace("RlmMsgSyncController", "stopSync", tag, count);
        for (RealmSyncHandler controller : controllers.values())
            controller.stop();
        controllers.clear();
        listener.reset();
        syncRunning = false;
    }

    abstract protected RealmSyncHandler createSyncer(String tag);
    /**
     * May return null; the callback checks for null before each use, so with no registered
     * listeners and no fallback the reports are dropped.
     */
    abstract protected ConversationSyncListener getListener();

    /**
     * One instance is shared by all handlers of a controller, so the countdown spans every
     * conversation in a sync.
     */
    private static class SyncCallback implements RealmSyncHandler.SyncListener {

        // counts down the conversations still to report; reaching zero marks the history sync as complete
        private int pendingCount;
        private ConversationSyncListener listener;
        private List<ConversationSyncListener> listeners = new ArrayList<ConversationSyncListener>();

        /**
         * Overwrites the count left by any earlier sync; the listeners list is stored by
         * reference.
         */
        public SyncCallback setup(int count, List<ConversationSyncListener> listeners, ConversationSyncListener listener) {
            this.pendingCount = count;
            this.listeners = listeners;
            this.listener = listener;
            Logger.trace("RlmMsgSyncController", "setup", pendingCount);
            return this;
        }

        public void reset() {
            this.pendingCount = 0;
        }

        @Override
        public void onSyncChanged(String id, MessagePreview lastMsg, int unreadCount) {
            // Only the report that brings the count from one to zero is marked last; reports after
            // that, or after reset, never are.
            boolean isLast = false;
            // With setup(3), the first two reports bring the count to 2 and then 1, and the third
            // brings it to 0 and is the last; a fourth finds 0, leaves it there and is not last.
            if (pendingCount > 0)
                if (--pendingCount == 0)
                    isLast = true;
            Logger.trace("RlmMsgSyncController", "onSyncChanged", listeners.size(), isLast);
            // Registered listeners and the fallback never both receive the same report.
            if (listeners.size() == 0) {
                // The fallback listener gets changes and, on the last report, onSyncHistoryComplete.
                if (listener != null) listener.onConversationChanged(id, lastMsg, unreadCount);
                if (listener != null && isLast) listener.onSyncHistoryComplete();
            } else
                for (ConversationSyncListener syncListener : listeners) {
                    syncListener.onConversationChanged(id, lastMsg, unreadCount);
                    // Each registered listener gets its change and, on the last report, its
                    // completion before the next listener is called.
                    if (isLast) syncListener.onSyncHistoryComplete();
                }
        }

        @Override
        public void onSyncUnchanged(String id, MessagePreview lastMsg, int unreadCount) {
            // Counts down the same pendingCount as onSyncChanged, so changed and unchanged reports
            // both finish a conversation.
            boolean isLast = false;
            if (pendingCount > 0)
                if (--pendingCount == 0)
                    isLast = true;
            Logger.trace("RlmMsgSyncController", "onSyncUnchanged", listeners.size(), isLast);
            if (listeners.size() == 0) {
                if (listener != null) listener.onConversationUnchanged(id, lastMsg, unreadCount);
                if (listener != null && isLast) listener.onSyncHistoryComplete();
            } else
                for (ConversationSyncListener syncListener : listeners) {
                    syncListener.onConversationUnchanged(id, lastMsg, unreadCount);
                    if (isLast) syncListener.onSyncHistoryComplete();
                }
        }
    }
}
