package me.selledex.realm.sync;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.util.Logger;

/**
 * The Firebase counterpart of RealmSyncHandler: watches one conversation's messages from the last
 * seen one on, and reports its last message and unread count, storing the preview when it changed.
 */
public class LastSeenSyncHandler {

    /**
     * onPreviewUpdated comes only after the new preview was written. onPreviewError always gets
     * the stored preview: when nothing changed, when no visible message is left, and on cancel.
     */
    public interface PreviewCallback {
        void onPreviewUpdated(String conversationId, MessagePreview preview, int unreadCount);

        void onPreviewError(String conversationId, MessagePreview preview, int unreadCount);
    }

    /**
     * Passes the stored last seen message of a conversation to a CollectionChangeListener.
     */
    public static class LastSeenChangeListener extends MessageListHandler.ResultsChangeListener<LastSeenSyncEntity> {
        public LastSeenChangeListener(CollectionChangeListener<LastSeenSyncEntity> callback) {
            super(callback);
        }
    }

    private String ownerKey;
    private PreviewCallback callback;
    private String conversationId;
    private ValueEventListener messageListener;

    public LastSeenSyncHandler() {
    }

    public LastSeenSyncHandler(String ownerKey, boolean initialSync, PreviewCallback callback) {
        this.ownerKey = ownerKey;
        this.callback = callback;
        Logger.trace("FirebaseLastSeenSyncHandler", ownerKey, initialSync);
    }

    /**
     * One instance watches one conversation: the earlier listener is removed first. The last seen
     * id is read once here, so a later pushLastSeen changes the count only after a new bind.
     */
    public LastSeenSyncHandler bindConversation(final String conversationId) {
        unbind();
        this.conversationId = conversationId;
        final String lastSeenId = LastSeenSyncEntity.getLastSeenId(conversationId);
        messageListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                List<MessageInfo> messages = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    MessageInfo message = MessageInfo.fromSnapshot(child);
                    // Children that do not parse and hidden messages are skipped, so they are
                    // neither counted unread nor used as the preview.
                    if (message != null && !MessagePartInfo.isHidden(message)) messages.add(message);
                }
                // With no visible message, the stored preview and its own unread count are
                // reported, as on cancel.
                if (messages.isEmpty()) {
                    onCancelled(null);
                    return;
                }
                final int unreadCount = RealmSyncHandler.countUnread(messages, lastSeenId);
                // The last visible child in snapshot order becomes the preview.
                final MessagePreview preview = RealmSyncHandler.formatPreview(conversationId, messages.get(messages.size() - 1), unreadCount);
                MessagePreview stored = LastMsgPreviewEntity.get(conversationId);
                // Same message and same count: nothing is written.
                if (preview.getMessageId().equals(stored.getMessageId()) && unreadCount == stored.getUnreadCount()) {
                    if (callback != null) callback.onPreviewError(conversationId, stored, unreadCount);
                    return;
                }
                LastMsgPreviewEntity.update(conversationId, preview, () -> {
                    if (callback != null) callback.onPreviewUpdated(conversationId, preview, unreadCount);
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
                MessagePreview stored = LastMsgPreviewEntity.get(conversationId);
                if (callback != null) callback.onPreviewError(conversationId, stored, stored.getUnreadCount());
            }
        };
        FirebaseMessageApi.getInstance().addMessageListener(conversationId, lastSeenId, messageListener);
        return this;
    }

    /**
     * Can be called when nothing is bound. conversationId is kept.
     */
    public void unbind() {
        if (messageListener != null) {
            FirebaseMessageApi.getInstance().removeMessageListener(conversationId, messageListener);
        }
        messageListener = null;
    }

    public void pushLastSeen(String conversationId, String messageId, boolean fromSelf) {
        Logger.trace("FirebaseLastSeenSyncHandler", ownerKey, "pushLastSeen", conversationId, messageId, fromSelf);
        // A null or empty id pushes nothing. ownerKey and fromSelf are only logged.
        if (TextUtils.isEmpty(messageId)) return;
        LastSeenSyncEntity.push(conversationId, messageId);
    }
}
