package me.selledex.util;

import me.selledex.broadcast.MqttController;
import me.selledex.firebase.model.MessageInfo;

/**
 * Handles chat messages that arrive over MQTT.
 */
public class MqttMessageHelper {

    /**
     * Queues the message for local storage. The dispatcher drops it for unknown, blocked, deleted
     * and game conversations, and otherwise writes it to the conversation's list.
     */
    public static void handleMessageReceived(MessageInfo msgInfo) {
        Logger.trace("MqttMessageHelper", "handleMessageReceived", msgInfo.getConversationID(), msgInfo.getIdentifier());
        MqttController.MessageDispatcher.getInstance().enqueue(msgInfo);
    }
}
