package me.selledex.util;

import java.util.Collections;

import me.selledex.broadcast.MqttController;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.realm.sync.LastMsgPreviewUpdateHandler;
import me.selledex.realm.sync.RealmSyncHandler;

/**
 * Handles chat messages that arrive over MQTT.
 */
public class MqttMessageHelper {

    /**
     * Queues the message for local storage. The dispatcher drops it for unknown, blocked, deleted
     * and game conversations, and otherwise writes it to the conversation's list. A conversation of
     * the list also gets a shown message as its preview, formatted as RealmSyncHandler does, its
     * unread count raised by one unless the user sent the message or has seen it. The count is
     * read and raised in one step on the previews' thread, so close arrivals each count; a message
     * that the stored preview already holds, or one older than it, leaves the preview as it is.
     */
    public static void handleMessageReceived(final MessageInfo msgInfo) {
        Logger.trace("MqttMessageHelper", "handleMessageReceived", msgInfo.getConversationID(), msgInfo.getIdentifier());
        // Enqueued before any check, so every message reaches the dispatcher, which does its own
        // filtering; the checks below only decide whether the preview changes.
        MqttController.MessageDispatcher.getInstance().enqueue(msgInfo);
        final String cid = msgInfo.getConversationID();
        // Messages of conversations missing from the list and hidden messages never touch the
        // preview.
        if (ConversationListInfo.getConversationInfo(cid) == null || MessagePartInfo.isHidden(msgInfo)) return;
        LastMsgPreviewUpdateHandler.getInstance().post(cid, () -> {
            // A preview that already holds this message or a later one is left as it is.
            MessagePreview stored = LastMsgPreviewEntity.get(cid);
            if (!CommonUtil.isLessThan(stored.getMessageId(), msgInfo.getIdentifier())) return null;
            // countUnread sees a one-message list, so the count rises by 0 or 1: a stored 4
            // becomes 5 for an unseen message from someone else and stays 4 otherwise.
            return RealmSyncHandler.formatPreview(cid, msgInfo, stored.getUnreadCount()
                    + RealmSyncHandler.countUnread(Collections.singletonList(msgInfo), LastSeenSyncEntity.getLastSeenId(cid)));
        }, null);
    }
}
