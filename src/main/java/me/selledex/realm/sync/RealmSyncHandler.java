package me.selledex.realm.sync;

import android.text.TextUtils;

import java.util.List;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.realm.model.StartMessageSyncInfo;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.MessageListResult;
import me.selledex.webapi.purchase.ConversationForwardRequest;
import me.selledex.webapi.purchase.ConversationLatestRequest;

/**
 * Brings one MQTT conversation up to date: fetches the messages after the last seen one, stores
 * them in the conversation's message list, and reports the last message and the unread count,
 * saying whether they differ from the stored preview.
 */
public abstract class RealmSyncHandler {
    /**
     * Page size of every request, whether the latest page or the page after the last seen message.
     */
    private static final int MESSAGE_LIMIT = 50;

    public interface SyncListener {
        void onSyncChanged(String id, MessagePreview lastMsg, int unreadCount);

        void onSyncUnchanged(String id, MessagePreview lastMsg, int unreadCount);
    }

    private String tag;
    private SyncListener listener;

    protected RealmSyncHandler(String tag) {
        this.tag = tag;
    }

    protected abstract MessageListHandler createListHandler(String conversationId);

    public RealmSyncHandler setListener(SyncListener listener) {
        this.listener = listener;
        return this;
    }

    public RealmSyncHandler startSync(final String conversationId) {
        final String lastSeenId = LastSeenSyncEntity.getLastSeenId(conversationId);
        Logger.trace(tag, "startSync", conversationId, lastSeenId);
        // With no last seen message the latest page is asked for, otherwise the page after the
        // last seen one.
        BackendApi.requestMessageList(TextUtils.isEmpty(lastSeenId)
                ? new ConversationLatestRequest(conversationId, MESSAGE_LIMIT)
                : new ConversationForwardRequest(conversationId, lastSeenId, MESSAGE_LIMIT),
                new BackendApi.ResultCallback<MessageListResult>() {
            @Override
            public void onResult(MessageListResult result) {
                // After stop() the result is dropped. Nothing is stored and nobody is called.
                if (listener == null) return;
                List<MessageInfo> messages = MessageInfo.processMessageHistory(result,
                        StartMessageSyncInfo.getStartMessageId(conversationId));
                // An empty result is handled as an error, so the listener gets the stored preview
                // unchanged.
                if (messages.isEmpty()) {
                    onError(0, "no message");
                    return;
                }
                final MessageListHandler listHandler = createListHandler(conversationId);
                // The list handler is cleaned up when the push ends, successful or not. The
                // preview below does not wait for the push.
                listHandler.pushMessages(messages, success -> listHandler.cleanUp());
                int unreadCount = countUnread(messages, lastSeenId);
                final MessagePreview preview = formatPreview(conversationId, messages.get(messages.size() - 1), unreadCount);
                MessagePreview stored = LastMsgPreviewEntity.get(conversationId);
                // Same message and same count: nothing is written and the listener hears it as
                // unchanged.
                if (preview.getMessageId().equals(stored.getMessageId()) && unreadCount == stored.getUnreadCount()) {
                    listener.onSyncUnchanged(conversationId, stored, unreadCount);
                    return;
                }
                LastMsgPreviewEntity.update(conversationId, preview, () -> {
                    // Checked again because stop() may run before the write completes.
                    if (listener != null) listener.onSyncChanged(conversationId, preview, unreadCount);
                });
            }

            @Override
            public void onError(int httpCode, String errorMsg) {
                Logger.trace(tag, "startSync", conversationId, "onError", httpCode, errorMsg);
                MessagePreview stored = LastMsgPreviewEntity.get(conversationId);
                // Errors never report a change. The stored preview goes out with its own unread
                // count.
                if (listener != null) listener.onSyncUnchanged(conversationId, stored, stored.getUnreadCount());
            }
        });
        return this;
    }

    /**
     * Only silences the listener. A request in flight still completes and still stores its
     * messages.
     */
    public void stop() {
        listener = null;
    }

    /**
     * Messages after the last seen one that others sent; with no last seen message, every message
     * that others sent.
     */
    public static int countUnread(List<MessageInfo> messages, String lastSeenId) {
        String accountId = SettingsController.getInstance().getAccountId();
        int count = 0;
        for (MessageInfo message : messages) {
            // Identifiers compare as strings, so "m10" sorts before "m9". Messages from the
            // account holder never count.
            if (message.getIdentifier().compareTo(lastSeenId) > 0 && !TextUtils.equals(accountId, message.getSenderID())) {
                count++;
            }
        }
        return count;
    }

    /**
     * The preview of a conversation's last message: the text of a text message, else no text.
     */
    public static MessagePreview formatPreview(String conversationId, MessageInfo last, int unreadCount) {
        MessagePreview preview = new MessagePreview()
                .setConversationId(conversationId)
                .setMessageId(last.getIdentifier())
                .setSenderId(last.getSenderID())
                .setMessagePreview(MessagePartInfo.isText(last) ? last.getMessageParts().get(0).getData() : "")
                .setDateTimeInMillies((long) (last.getCreateTime() * 1000))
                .setUnreadCount(unreadCount);
        // Derived after the time is set, so it must stay the last step.
        preview.syncDateTimeDisplay();
        return preview;
    }
}
