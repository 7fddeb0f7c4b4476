/*
 * Binds one LastSeenSyncHandler per conversation in a list and relays each preview update or error
 * to a ConversationSyncListener. It ends with onSyncHistoryComplete once every conversation has
 * answered. The key set with setIdentifier is passed to each handler, so it must be set before
 * startSync.
 */
package me.selledex.broadcast;

import android.util.SparseArray;

import java.util.List;

import me.selledex.firebase.model.MessagePreview;
import me.selledex.listener.ConversationSyncListener;
import me.selledex.realm.sync.LastSeenSyncHandler;
import me.selledex.util.Logger;

public class MessageSyncController {
    private String identifier;
    private SparseArray<LastSeenSyncHandler> syncers = new SparseArray<>();
    private boolean syncing;
    private boolean initialSync;
    private SyncListener syncListener = new SyncListener();

    public final MessageSyncController setIdentifier(String conversationKey) {
        identifier = conversationKey;
        Logger.trace("FirebaseMessageSyncController", this.identifier, "setIdentifier");
        return this;
    }

    public final void restartSync(List<String> list, boolean initialSync, ConversationSyncListener onLastSeenSyncListener) {
        Logger.trace("FirebaseMessageSyncController", identifier, "restartSync");
        stopSync();
        startSync(list, initialSync, onLastSeenSyncListener);
    }

    public final void startSync(List<String> list, boolean initialSync, ConversationSyncListener listener) {
        // A null or empty list returns without marking the controller as syncing and without
        // calling onSyncHistoryComplete.
        if (list == null || list.size() == 0) {
            return;
        }
        if (syncing) {
            Logger.trace("FirebaseMessageSyncController", identifier, "startSync skip...");
            return;
        }

        this.initialSync = initialSync;
        syncListener.setup(list.size(), listener);
        Logger.trace("FirebaseMessageSyncController", identifier, "startSync", list.size());
        // The loop variable shadows the field: this.identifier goes to the handler constructor,
        // and each list entry goes to bindConversation.
        for (String identifier : list) {
            int key = identifier.hashCode();
            // Hash-code keys mean an entry whose hash is already present is not bound again.
            if (syncers.indexOfKey(key) < 0) {
                syncers.put(key, new LastSeenSyncHandler(this.identifier, initialSync, syncListener).bindConversation(identifier));
            }
        }
        syncing = true;
    }

    public final void stopSync() {
        if (!syncing) {
            Logger.trace("FirebaseMessageSyncController", identifier, "stopSync skip...");
            return;
        }
        int size = syncers.size();
        Logger.trace("FirebaseMessageSyncController", identifier, "stopSync", size);
        for (int i = 0; size > i; i++) {
            int key = syncers.keyAt(i);
            LastSeenSyncHandler handler = syncers.get(key);
            handler.unbind();
        }
        syncers.clear();
        syncListener.reset();
        syncing = false;
    }

    private static class SyncListener implements LastSeenSyncHandler.PreviewCallback {

        private ConversationSyncListener listener;
        /**
         * Counts the answers still expected; once it reaches zero, further events do not complete
         * again.
         */
        private int remaining;

        public SyncListener setup(int size, ConversationSyncListener listener) {
            remaining = size;
            this.listener = listener;
            Logger.trace("OnLastSeenSyncListenerInternal", "setup", remaining);
            return this;
        }

        public void reset() {
            remaining = 0;
            listener = null;
        }

        @Override
        public void onPreviewUpdated(String conKey, MessagePreview info, int unread) {
            if (listener != null) {
                listener.onConversationChanged(conKey, info, unread);
                // Updates count toward completion only while a listener is set, but errors count
                // either way.
                checkSequence();
            }
        }

        @Override
        public void onPreviewError(String conKey, MessagePreview info, int unread) {
            if (listener != null) {
                listener.onConversationUnchanged(conKey, info, unread);
            }
            checkSequence();
        }

        private void checkSequence() {
            if (0 < remaining) {
                remaining--;
                // Example: with two conversations, one update and one error bring remaining from 2
                // to 0 and fire onSyncHistoryComplete.
                if (0 == remaining) {
                    notifySyncComplete();
                }
            }
        }

        private void notifySyncComplete() {
            if (listener != null) {
                listener.onSyncHistoryComplete();
            }
            Logger.trace("OnLastSeenSyncListenerInternal", "onSyncHistoryComplete", remaining);
        }
    }
}
