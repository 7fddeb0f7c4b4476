/*
 * Catches a conversation up after a gap. HistoryFetchTask asks the backend for up to 100 messages
 * after the last one seen, trims the reply with MessageInfo.processMessageHistory against that id,
 * and enqueues each remaining message, in list order, on the MQTT dispatcher singleton. Failures
 * are only logged, so nothing retries.
 */
package me.selledex.realm.sync;

import java.util.List;

import me.selledex.broadcast.MqttController;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.MessageListResult;
import me.selledex.webapi.purchase.ConversationForwardRequest;

public class HistorySync {
    /**
     * The cap on a single request; the task makes only one request, so a longer gap is fetched
     * only in part.
     */
    private static final int MESSAGE_LIMIT = 100;

    /**
     * Fetches what a conversation received after its last seen message while MQTT was away, and
     * hands it to the message dispatcher as if it had arrived over MQTT.
     */
    public static class HistoryFetchTask implements Runnable {
        private String conversationId;
        private String lastSeenMessageId;

        public HistoryFetchTask(String conversationId, String lastSeenMessageId) {
            this.conversationId = conversationId;
            this.lastSeenMessageId = lastSeenMessageId;
        }

        @Override
        public void run() {
            BackendApi.requestMessageList(new ConversationForwardRequest(conversationId, lastSeenMessageId, MESSAGE_LIMIT),
                    new BackendApi.ResultCallback<MessageListResult>() {
                @Override
                public void onResult(MessageListResult result) {
                    List<MessageInfo> messages = MessageInfo.processMessageHistory(result, lastSeenMessageId);
                    Logger.trace("RlmHistorySync", "run", conversationId, messages.size());
                    for (MessageInfo message : messages) {
                        MqttController.MessageDispatcher.getInstance().enqueue(message);
                    }
                }

                @Override
                public void onError(int httpCode, String errorMsg) {
                    Logger.trace("RlmHistorySync", "run", conversationId, "onError", httpCode, errorMsg);
                }
            });
        }
    }
}
