/*
 * Sends a MessageInfo for one conversation by storing it in a local Realm message list and then
 * publishing it over MQTT, and records the outcome as the stored copy's send status. sendMessage
 * first gives the message an identifier and creation time if it has none. Server calls skip the
 * local list and only publish. Local messages are pushed with status "send". After the server
 * reply, the same message is pushed again, 860 ms later on the main thread, as "send_complete" or
 * "send_failed".
 */
package me.selledex.sender;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.realm.RealmObject;

import java.io.File;

import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.realm.sync.SyncHandlerFactory;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.util.TimeUtil;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

public abstract class RlmSender<RLMOBJ extends RealmObject> implements Sender {
    /**
     * Decides, together with the conversation id, which list handler SyncHandlerFactory returns.
     */
    private Class<RLMOBJ> modelClass;
    /**
     * Bound to the main looper, so delayed status updates run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public RlmSender(Class<RLMOBJ> objectClass) {
        modelClass = objectClass;
    }

    /**
     * Sends without the delayed flag.
     */
    protected void send(final String conversationID, final MessageInfo message, boolean isServerCall) {
        sendMessage(conversationID, message, isServerCall, false);
    }

    protected void sendMessage(final String conversationID, final MessageInfo message, boolean isServerCall, boolean delayed) {
        // An empty identifier is replaced with a push id from the server time in milliseconds,
        // e.g. 12.345 s gives 12345 ms. The creation time keeps the seconds value.
        if (TextUtils.isEmpty(message.getIdentifier())) {
            double createTime = CommonUtil.serverTimeSeconds(0);
            message.setIdentifier(TimeUtil.generatePushId((long) (createTime * 1000))).setCreateTime(createTime);
        }
        // Server calls publish with a null callback, so nothing is stored locally and no status is
        // ever set.
        if (isServerCall) {
            sendToServer(conversationID, message, null);
            return;
        }
        final MessageListHandler listHandler = SyncHandlerFactory.createHandlerByClass(modelClass, conversationID);
        // With no handler for this class and conversation, the message is dropped: it is neither
        // stored nor sent.
        if (listHandler == null) {
            return;
        }
        // Requires a non-null target reader. The message is marked as broadcast unless it targets
        // the current account.
        boolean isBroadcast = !message.getTargetReader().equals(SettingsController.getInstance().getAccountId());
        message.setSendStatus("send");
        Logger.trace("RlmMsgSender", "postMessage", message.getIdentifier(), message.getSendStatus());
        // The server send starts from the push callback whatever its boolean result. The delayed
        // flag is passed through to the handler.
        listHandler.pushMessage(message.setIsBroadcast(isBroadcast), new RealmUtils.BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                sendToServer(conversationID, message, new BackendApi.ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        ServerResult r = (ServerResult) o;
                        handleSendResult(r);
                    }

                    // Any reply counts as success; the ServerResult contents are not inspected.
                    public void handleSendResult(ServerResult result) {
                        updateSendStatus(listHandler, message, "send_complete");
                    }

                    @Override
                    public void onError(int serviceId, String errStr) {
                        updateSendStatus(listHandler, message, "send_failed");
                    }
                });
            }
        }, delayed);
    }

    /**
     * Re-pushes the same message object with its new status after 1000 - 140 = 860 ms, passing
     * true as the handler's delayed flag.
     */
    private void updateSendStatus(final MessageListHandler listHandler, final MessageInfo message, final String sendStatus) {
        Logger.trace("RlmMsgSender", "updateSendStatus", message.getIdentifier(), sendStatus);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listHandler.pushMessage(message.setSendStatus(sendStatus), new RealmUtils.BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        Logger.trace("RlmMsgSender", "updateSendStatus", message.getIdentifier(), result);
                    }
                }, true);
            }
        }, 1000 - 140);
    }

    /**
     * Publishes over MQTT; the callback may be null, as it is for server calls.
     */
    public void sendToServer(String conversationID, MessageInfo message, BackendApi.ResultCallback<ServerResult> callback) {
        MqttController.getInstance().sendMessage(conversationID, message, callback);
    }

    /**
     * Publishes an update to an existing message instead of sending a new one.
     */
    protected void sendRaw(MessageInfo info) {
        MqttController.getInstance().publishMessageUpdate(info);
    }

    /**
     * Defaults for the Sender kinds: each sends nothing and returns false unless a subclass
     * overrides it.
     */
    public boolean sendFile(String conversationID, String senderID, File file) {
        return false;
    }

    @Override
    public boolean sendText(String conversationID, String senderID, String message) {
        return false;
    }

    public boolean sendInputResponse(String conversationID, String senderID, MessageInfo selectorFromMessage, int nid, String displayVal, Object userValue) {
        return false;
    }
}
