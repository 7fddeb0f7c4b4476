package me.selledex.listener;

import me.selledex.firebase.model.MessagePreview;

/**
 * Told by the sync controllers about each synced conversation's preview and unread count.
 */
public interface ConversationSyncListener {
    /**
     * A conversation whose preview or unread count changed.
     */
    void onConversationChanged(String id, MessagePreview preview, int unread);

    /**
     * The same data for a conversation that did not change.
     */
    void onConversationUnchanged(String id, MessagePreview preview, int unread);

    void onSyncHistoryComplete();
}
