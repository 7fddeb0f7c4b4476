/*
 * Keeps one MQTT session for the app, routes incoming messages by topic prefix and builds the
 * topics this client publishes and subscribes to. Either connect method wraps the shared
 * mqttCallback. connectComplete then sets the connected flag, requests server time, subscribes to
 * request messages, replays last-seen catch-ups and schedules offline sync. connectionLost records
 * the last-seen points for that replay. Incoming chat messages, typing and bot events go to
 * MqttMessageHelper, PendingRequestMessage or a registered ConversationEventListener. Two
 * main-thread queues, PendingMessageDispatcher and MessageDispatcher, send or store queued
 * messages one at a time.
 */
package me.selledex.broadcast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.selledex.App;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.firebase.model.BotStatusInfo;
import me.selledex.firebase.model.BotStatusInfoReq;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.TypingUserInfo;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.realm.RealmUtils;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenPendingEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.realm.model.RlmMsgListOffline;
import me.selledex.realm.sync.HistorySync;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.realm.sync.SyncHandlerFactory;
import me.selledex.sender.RlmTextSender;
import me.selledex.sender.SenderFactory;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;
import me.selledex.util.MqttHelper;
import me.selledex.util.MqttMessageHelper;
import me.selledex.util.SharedPrefs;
import me.selledex.view.cell.firebasemessage.InputRequestCell;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Process-wide singleton: the eagerly built instance is the only one, because the constructor is
 * private, so the client, the listener map and the connected flag are shared by every caller.
 */
public class MqttController {

    private static MqttController instance = new MqttController();
    /**
     * Stays null until connect or connectAnonymous runs; almost every public method returns early
     * while it is null, and sendMessage falls back to the backend.
     */
    private MqttHelper client;
    /**
     * Set by the callback on connect and cleared on connection loss or cleanUp; synchronizeTime
     * also asks the client directly, in case this flag lags behind.
     */
    private boolean connected;
    /**
     * Local clock reading in seconds taken when server time was last requested; handleServerTime
     * measures how stale a reply is against it, so it is a request timestamp rather than an
     * offset.
     */
    private double serverTimeOffset = 0.0;
    /**
     * Single callback shared by both connect methods through thin forwarding wrappers, so
     * connection, message and delivery events behave the same for anonymous and account sessions.
     */
    private MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {

        // Bound to the main looper, so the history fetch tasks posted while resolving last-seen
        // entries run on the UI thread whatever thread the MQTT callback runs on.
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Logger.trace("MqttController", "connectComplete");
            // The flag is set before syncOnConnect and the subscriptions, so a synchronizeTime
            // call made during this setup already sees the session as connected.
            connected = true;
            syncOnConnect();
            // Uses the stored account id; for an empty id subscribeRequestMessage returns without
            // subscribing.
            subscribeRequestMessage(SettingsController.getInstance().getAccountId());
            // Replays the last-seen points saved by markLastSeenPending when the connection last
            // dropped, so each conversation can fetch the history it missed.
            resolveLastSeenPending();
            // Periodic sync of the offline message list is scheduled again on every connect and
            // reconnect, not only on the first.
            RlmMsgListOffline.SyncWorker.schedulePeriodicSync();
        }

        @Override
        public void connectionLost(Throwable cause) {
            Logger.trace("MqttController", "connectionLost");
            connected = false;
            // Runs before any reconnect, snapshotting where the user had read up to in each MQTT
            // conversation while the link is down.
            markLastSeenPending();
        }

        // Dispatch is by topic prefix; none of the checked prefixes is a prefix of another, so the
        // order of the branches does not change which one matches, and topics matching none are
        // ignored.
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            Logger.trace("MqttController", "messageArrived", topic);
            // A reply on the account's serverTime topic, requested by subscribeServerTime during
            // syncOnConnect.
            if (topic.startsWith("System/serverTime")) {
                handleServerTime(message);
            } else if (topic.startsWith("MessageList")) {
                String msg = message.toString();
                MessageInfo msgInfo = MessageInfo.fromJson(msg);
                // The full payload is logged only when the message has parts; the topic alone was
                // already logged above.
                if (msgInfo.getMessageParts().size() > 0) {
                    Logger.trace("MqttController", "messageArrived", topic, msg);
                }
                MqttMessageHelper.handleMessageReceived(msgInfo);
                // An input-request message addressed to this account is also pushed to
                // PendingRequestMessage, after the normal receive handling has run.
                if (InputRequestCell.isType(msgInfo)
                        && msgInfo.getTargetReader().equals(SettingsController.getInstance().getAccountId())) {
                    PendingRequestMessage.push(msgInfo);
                }
            } else if (topic.startsWith("Conversation/typingUser")) {
                handleTypingStatus(topic, message);
            } else if (topic.startsWith("Conversation/botStatus")) {
                BotStatusInfo info = BotStatusInfo.fromJson(message.toString());
                if (info != null) {
                    // Listeners are keyed by the full topic string built in subscribeBotStatus, so
                    // only a conversation subscribed through that method gets the event.
                    ConversationEventListener listener = conversationListeners.get(topic);
                    if (listener != null) {
                        // Only "status" and "message" types reach the listener; any other type is
                        // logged and dropped.
                        if ("status".equals(info.getType())) {
                            listener.onBotStatus(info.getMessage());
                        } else if ("message".equals(info.getType())) {
                            listener.onBotMessage(info.getMessage());
                        } else {
                            Logger.debug("MqttController", "messageArrived", topic, "unknown type");
                        }
                    }
                }
            } else if (topic.startsWith("ConversationListStatus")) {
                if (topic.contains("requestMessage")) {
                    String msg = message.toString();
                    if (!TextUtils.isEmpty(msg)) {
                        MessageInfo msgInfo = MessageInfo.fromJson(msg);
                        Logger.trace("MqttController", "messageArrived", topic, msg);
                        PendingRequestMessage.push(msgInfo);
                    }
                }
            } else if (topic.startsWith("Onboarding/MessageList")) {
                String msg = message.toString();
                MessageInfo msgInfo = MessageInfo.fromJson(msg);
                if (msgInfo.getMessageParts().size() > 0) {
                    Logger.trace("MqttController", "messageArrived", topic, msg);
                }
                MqttMessageHelper.handleMessageReceived(msgInfo);
                if (InputRequestCell.isType(msgInfo)
                        && msgInfo.getTargetReader().equals(SettingsController.getInstance().getAccountId())) {
                    PendingRequestMessage.push(msgInfo);
                }
            } else if (topic.startsWith("Onboarding/ConversationListStatus")) {
                if (topic.contains("requestMessage")) {
                    String msg = message.toString();
                    if (!TextUtils.isEmpty(msg)) {
                        MessageInfo msgInfo = MessageInfo.fromJson(msg);
                        Logger.trace("MqttController", "messageArrived", topic, msg);
                        PendingRequestMessage.push(msgInfo);
                    }
                }
            }
        }

        // Stores the gap between server and local clocks in shared preferences as a string, but
        // only when the reply is fresh.
        private void handleServerTime(MqttMessage message) {
            Logger.trace("MqttController", "onHandleSystemConnected");
            double nowSeconds = CommonUtil.nowSeconds();
            // Seconds since syncOnConnect asked for server time; e.g. request at 1000.0 and reply
            // at 1000.4 gives 0.4, which passes the check below.
            double diffSeconds = nowSeconds - serverTimeOffset;
            // we only allow one second difference between serverTimeOffset and nowSeconds
            boolean acceptDiff = 1.0 > diffSeconds;
            if (acceptDiff) {
                // The payload must be a plain number of seconds; anything else makes
                // Double.valueOf throw out of messageArrived.
                double serverTime = Double.valueOf(message.toString());
                // Positive when the server clock is ahead; with the example above and a server
                // time of 1003.2 the stored value is 2.8.
                double serverDiffSeconds = serverTime - nowSeconds;
                SharedPrefs.setStDiff(App.getInstance().getApplicationContext(), String.valueOf(serverDiffSeconds));
                Logger.trace("MqttController", "onHandleSystemConnected", "System/serverTime", acceptDiff,
                        CommonUtil.formatNumber(serverTime), CommonUtil.formatNumber(nowSeconds), CommonUtil.formatNumber(serverDiffSeconds));
            } else {
                Logger.trace("MqttController", "onHandleSystemConnected", "System/serverTime", acceptDiff,
                        CommonUtil.formatNumber(serverTimeOffset), CommonUtil.formatNumber(nowSeconds), CommonUtil.formatNumber(diffSeconds));
            }
        }

        private void handleTypingStatus(String topic, MqttMessage message) {
            TypingUserInfo info = TypingUserInfo.fromJson(message.toString());
            if (info != null) {
                // Typing events carrying this account's own sender id are ignored, so the local
                // user never sees their own typing echoed back.
                boolean byOther = !info.getSenderID().equals(SettingsController.getInstance().getAccountId());
                if (byOther) {
                    // Matches the exact topic registered in subscribeTyping; with no registered
                    // listener the event is dropped.
                    ConversationEventListener listener = conversationListeners.get(topic);
                    if (listener != null) {
                        listener.onTyping(info.getTypingStatus());
                    }
                }
            }
        }

        // Builds one pending entry for each MQTT-protocol conversation that has a stored last-seen
        // message id and saves them all in one push.
        private void markLastSeenPending() {
            Logger.trace("MqttController", "onMarkLastSeenPending");
            List<ConversationListInfo> infoList = ConversationListInfo.getAllConversationInfo();
            List<LastSeenPendingEntity> pendingList = new ArrayList<>();
            for (ConversationListInfo info : infoList) {
                // Conversations that do not use the MQTT protocol are skipped, so they are never
                // caught up by resolveLastSeenPending.
                boolean sendable = info.isProtocolMqtt();
                if (sendable) {
                    String lastSeenId = LastSeenSyncEntity.getLastSeenId(info.getIdentifier());
                    // A conversation with no stored last-seen id gets no entry, since there is no
                    // point to fetch history from.
                    if (!TextUtils.isEmpty(lastSeenId)) {
                        pendingList.add(new LastSeenPendingEntity(info.getIdentifier(), lastSeenId));
                    }
                }
            }
            Logger.trace("MqttController", "onMarkLastSeenPending", pendingList.size());
            LastSeenPendingEntity.pushAll(pendingList);
        }

        // Loads the saved pending entries asynchronously; only the full data-set callback acts,
        // the incremental ones are left empty.
        private void resolveLastSeenPending() {
            LastSeenPendingEntity.load(new CollectionChangeListener<LastSeenPendingEntity>() {
                @Override
                public void onDataSetChanged(RealmResults<LastSeenPendingEntity> results) {
                    Logger.trace("MqttController", "onResolveLastSeenPending", results.size());
                    for (LastSeenPendingEntity entity : results) {
                        if (handler != null) {
                            // One history fetch task per conversation, starting from its saved
                            // last-seen message id and queued on the main thread in result order.
                            handler.post(new HistorySync.HistoryFetchTask(entity.getIdentifier(), entity.getLastSeenMessageID()));
                        }
                    }
                    // Entries are cleared right after the tasks are posted, so each saved point is
                    // replayed once even if the connection reconnects again.
                    LastSeenPendingEntity.removeAll();
                }

                @Override
                public void onDataChanged(int positionStart, int itemCount) {
                }

                @Override
                public void onDataAdded(int positionStart, int itemCount) {
                }

                @Override
                public void onDataRemoved(int positionStart, int itemCount) {
                }
            });
        }

        // Delivery tokens are not tracked here; callers of sendMessage get results through their
        // callbacks instead.
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };
    /**
     * Topic to listener map for typing and bot status subscriptions; a second subscription to the
     * same topic replaces the earlier listener.
     */
    private HashMap<String, ConversationEventListener> conversationListeners = new HashMap<>();

    public static MqttController getInstance() {
        return instance;
    }

    private MqttController() {
        // private constructor to prevent creating instance of this class, use static method instead
    }

    /**
     * Re-requests server time and re-announces the connection, but only when the flag or the
     * client says the session is up; otherwise it does nothing.
     */
    public void synchronizeTime() {
        boolean isConnected = true == connected;
        // The client is asked as well, so a session connected before this flag was set still
        // counts.
        isConnected = isConnected || (null != client && true == client.isConnected());
        Logger.trace("MqttController", "synchronizeTime", isConnected);
        if (true == isConnected) {
            syncOnConnect();
        }
    }

    /**
     * Connects with fixed anonymous credentials and replaces any existing client reference;
     * returns this so calls can be chained.
     */
    public MqttController connectAnonymous(Context context) {
        client = MqttHelper.getInstance().connect(context, "anonymous", "anonymous",
                new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String serverURI) {
                        mqttCallback.connectComplete(reconnect, serverURI);
                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        mqttCallback.connectionLost(cause);
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) throws Exception {
                        mqttCallback.messageArrived(topic, message);
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        mqttCallback.deliveryComplete(token);
                    }
                });
        return this;
    }

    /**
     * Connects as the current account using the MQTT password stored in shared preferences; the
     * account id is read at call time, so a later change of account needs a new connect.
     */
    public MqttController connect(Context context) {
        String username = SettingsController.getInstance().getAccountId();
        String password = SharedPrefs.getMqttPwd(context);
        client = MqttHelper.getInstance().connect(context, username, password,
                new MqttCallbackExtended() {
                    @Override
                    public void connectComplete(boolean reconnect, String serverURI) {
                        mqttCallback.connectComplete(reconnect, serverURI);
                    }

                    @Override
                    public void connectionLost(Throwable cause) {
                        mqttCallback.connectionLost(cause);
                    }

                    @Override
                    public void messageArrived(String topic, MqttMessage message) throws Exception {
                        mqttCallback.messageArrived(topic, message);
                    }

                    @Override
                    public void deliveryComplete(IMqttDeliveryToken token) {
                        mqttCallback.deliveryComplete(token);
                    }
                });
        return this;
    }

    /**
     * Stamps the request time before subscribing, so handleServerTime measures the reply delay
     * from this moment.
     */
    private void syncOnConnect() {
        serverTimeOffset = CommonUtil.nowSeconds();
        subscribeServerTime();
        publishConnected();
    }

    /**
     * Reloads every message saved in the offline list by sendMessage and hands each one to
     * PendingMessageDispatcher, which resends them 250 ms apart.
     */
    public static void resendPendingMessages() {
        RlmMsgListOffline.load(new CollectionChangeListener<RlmMsgListOffline>() {
            @Override
            public void onDataSetChanged(RealmResults<RlmMsgListOffline> results) {
                int size = results.size();
                if (size > 0) {
                    Logger.trace("MqttController", "onResolvePendingMsgList", size);
                }
                for (RlmMsgListOffline offline : results) {
                    // Each stored row holds the message as JSON; it is rebuilt into a MessageInfo
                    // before being queued.
                    MessageInfo msgInfo = MessageInfo.fromJson(offline.getData());
                    PendingMessageDispatcher.getInstance().enqueue(msgInfo);
                }
            }

            @Override
            public void onDataChanged(int positionStart, int itemCount) {
            }

            @Override
            public void onDataAdded(int positionStart, int itemCount) {
            }

            @Override
            public void onDataRemoved(int positionStart, int itemCount) {
            }
        });
    }

    /**
     * Does nothing before the first connect; otherwise hands the new context to the existing
     * client instead of creating another connection.
     */
    public void reconnect(Context context) {
        if (client == null)
            return;
        client.registerResources(context);
    }

    /**
     * Only topics registered with a listener (typing and bot status) are unsubscribed in this
     * loop; message list, request and server time subscriptions are not in the map.
     */
    public void cleanUp() {
        if (client == null)
            return;
        for (String topic : conversationListeners.keySet()) {
            client.unsubscribe(topic);
            Logger.trace("MqttController", "cleanUp", topic);
        }
        // Clearing the map after the loop means late events on those topics find no listener and
        // are dropped.
        conversationListeners.clear();
        client.cleanUp();
        connected = false;
    }

    /**
     * Looks up a message by source id through the conversation type's sync handler; when the
     * conversation is unknown, not MQTT, or has no handler, it returns without calling the
     * callback.
     */
    public static void checkMessageExists(String conversationID, String identifier, final MessageListHandler.LookupCallback callback) {
        ConversationListInfo info = ConversationListInfo.getConversationInfo(conversationID);
        boolean sendable = info != null && info.isProtocolMqtt();
        if (sendable) {
            MessageListHandler handler;
            handler = SyncHandlerFactory.createHandlerWithId(info.getType(), conversationID);
            if (handler == null) {
                Logger.trace("MqttController", "isMessageExist", "skip 2");
                return;
            }

            handler.findBySourceId(identifier, callback);
        } else {
            Logger.trace("MqttController", "isMessageExist", "skip 1");
        }
    }

    /**
     * Send typing status between users
     *
     * @param conversationId conversation id
     * @param typingStatus   true means typing, false means not
     */
    public void sendTypingStatus(String conversationId, boolean typingStatus) {
        if (client == null)
            return;
        // Per-conversation topic, the same one subscribeTyping listens on, so the other party's
        // registered listener receives it.
        String topic = String.format("Conversation/typingUser/%s", conversationId);
        TypingUserInfo typingInfo = new TypingUserInfo();
        typingInfo
                .setConversationID(conversationId)
                .setSenderID(SettingsController.getInstance().getAccountId())
                .setTypingStatus(typingStatus);
        // Published at QoS 0, so a lost typing update is not redelivered.
        client.publish(topic, typingInfo.toJson(), 0);
    }

    /**
     * Unlike sendTypingStatus, every game typing update goes to one shared topic and the
     * conversation is identified only inside the JSON payload.
     */
    public void sendGameTypingStatus(String conversationId, boolean typingStatus) {
        if (client == null)
            return;
        String topic = "Conversation/gameTypingUser";
        TypingUserInfo typingInfo = new TypingUserInfo();
        typingInfo
                .setConversationID(conversationId)
                .setSenderID(SettingsController.getInstance().getAccountId())
                .setTypingStatus(typingStatus);
        client.publish(topic, typingInfo.toJson(), 0);
    }

    /**
     * Subscribes at QoS 0 and registers the listener that handleTypingStatus will call for this
     * conversation.
     */
    public void subscribeTyping(String conversationId, ConversationEventListener listener) {
        if (client == null)
            return;
        String topic = String.format("Conversation/typingUser/%s", conversationId);
        client.subscribe(topic, 0);
        conversationListeners.put(topic, listener);
    }

    /**
     * Removes both the broker subscription and the listener, so later typing events for this
     * conversation are dropped.
     */
    public void unsubscribeTyping(String conversationId) {
        if (client == null)
            return;
        String topic = String.format("Conversation/typingUser/%s", conversationId);
        client.unsubscribe(topic);
        conversationListeners.remove(topic);
    }

    /**
     * Sends the request on a topic named after the account, with the conversation id in the
     * payload.
     */
    public void syncBotStatus(String conversationId) {
        if (client == null)
            return;
        String topic = String.format("Conversation/syncBotStatus/%s", SettingsController.getInstance().getAccountId());
        BotStatusInfoReq statusInfoReq = new BotStatusInfoReq();
        statusInfoReq.setConversationID(conversationId);
        client.publish(topic, statusInfoReq.toJson(), 0);
    }

    public void subscribeBotStatus(String conversationId, ConversationEventListener listener) {
        if (client == null)
            return;
        // The topic contains both account id and conversation id; unsubscribeBotStatus rebuilds
        // the same string, so the account must not change between the two calls.
        String topic = String.format("Conversation/botStatus/%s/%s",
                SettingsController.getInstance().getAccountId(), conversationId);
        client.subscribe(topic);
        conversationListeners.put(topic, listener);
    }

    public void unsubscribeBotStatus(String conversationId) {
        if (client == null)
            return;
        String topic = String.format("Conversation/botStatus/%s/%s",
                SettingsController.getInstance().getAccountId(), conversationId);
        client.unsubscribe(topic);
        conversationListeners.remove(topic);
    }

    /**
     * send MessageInfo to other via MQTT by topic and ConversationId.
     * if failed will try another retry
     *
     * @param conversationID target topic
     * @param msgInfo        MessageInfo
     * @return -1 if there is no MQTT client, otherwise the result of the MQTT send
     */
    public int sendMessage(String conversationID, MessageInfo msgInfo, final BackendApi.ResultCallback<ServerResult> callback) {
        // Delegates with retry set to true, so the message is always saved to the offline list
        // first.
        return sendMessage(conversationID, msgInfo, true, callback);
    }

    /**
     * send MessageInfo to other via MQTT by topic and ConversationId.
     *
     * @param conversationID target topic
     * @param msgInfo        MessageInfo
     * @param retry          if true, save MessageInfo to database and wait for retry after reconnect
     * @return -1 if there is no MQTT client, otherwise the result of the MQTT send
     */
    public int sendMessage(String conversationID, final MessageInfo msgInfo,
                           boolean retry, final BackendApi.ResultCallback<ServerResult> callback) {
        if (true == retry) {
            // Saved before any send attempt, so a message that never gets through can later be
            // replayed by resendPendingMessages.
            RlmMsgListOffline.push(msgInfo);
        }
        // With no MQTT client the message is pushed through the backend instead, flagged as an
        // MQTT message.
        if (client == null) {
            FirebaseMessageApi.getInstance().pushBackend(msgInfo.setIsMqtt(true), new BackendApi.ResultCallback<ServerResult>() {
                @Override
                public void onResult(ServerResult result) {
                    onServerResult(result);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMessage);
                    }
                }

                // Helper called only from onResult; the offline copy is removed only on success,
                // so after onError the message stays queued for replay.
                public void onServerResult(ServerResult result) {
                    RlmMsgListOffline.remove(msgInfo.getIdentifier());
                    if (callback != null) {
                        callback.onResult(result);
                    }

                }
            });
            // The -1 is returned at once while the backend push is still in flight; the outcome
            // reaches the caller only through the callback.
            return -1;
        }
        // Same topic that subscribeMessageList listens on, so subscribers of this conversation
        // receive the message.
        String topic = String.format("MessageList/%s", conversationID);
        return client.sendMessage(topic, msgInfo, callback);
    }

    /**
     * Sent to one fixed topic with no callback, so the caller never learns whether the update went
     * out.
     */
    public void publishMessageUpdate(MessageInfo msgInfo) {
        if (client == null)
            return;
        client.sendMessage("MessageUpdate", msgInfo, null);
    }

    /**
     * Received messages on this topic are handled in messageArrived's MessageList branch.
     */
    public void subscribeMessageList(String conversationID) {
        if (client == null)
            return;
        String topic = String.format("MessageList/%s", conversationID);
        client.subscribe(topic);
    }

    public void unsubscribeMessageList(String conversationID) {
        if (client == null)
            return;
        String topic = String.format("MessageList/%s", conversationID);
        client.unsubscribe(topic);
    }

    /**
     * The topic is built from the target user's id, so it reaches only a client that subscribed
     * with that id through subscribeRequestMessage.
     */
    public void publishRequestMessage(String targetUserID, MessageInfo msgInfo) {
        if (client == null || TextUtils.isEmpty(targetUserID))
            return;
        String typeRequest = "requestMessage";
        String topic = String.format("ConversationListStatus/%s/%s", targetUserID, typeRequest);
        client.publish(topic, msgInfo.toJson());
    }

    /**
     * Called on every connect for the current account; for an empty id it subscribes to nothing.
     */
    public void subscribeRequestMessage(String userID) {
        if (client == null || TextUtils.isEmpty(userID))
            return;
        String typeRequest = "requestMessage";
        String topic = String.format("ConversationListStatus/%s/%s", userID, typeRequest);
        client.subscribe(topic);
        Logger.trace("MqttController", "subscribeRequestMessage", userID);
    }

    /**
     * Announces the connection on a per-account topic; called from syncOnConnect on every connect
     * and from synchronizeTime.
     */
    public void publishConnected() {
        if (client == null)
            return;
        String topic = String.format("System/connect/%s", SettingsController.getInstance().getAccountId());
        client.publish(topic, "connected");
    }

    /**
     * Per-account topic; the reply is read in handleServerTime.
     */
    public void subscribeServerTime() {
        if (client == null)
            return;
        String topic = String.format("System/serverTime/%s", SettingsController.getInstance().getAccountId());
        client.subscribe(topic);
    }

    /**
     * Onboarding topics take the conversation id directly and are handled by the Onboarding
     * branches of messageArrived.
     */
    public void subscribeOnboardingMessageList(String conversationID) {
        if (client == null)
            return;
        String topic = String.format("Onboarding/MessageList/%s", conversationID);
        client.subscribe(topic);
    }

    /**
     * Unlike the normal request topic, this one is keyed by conversation id rather than user id.
     */
    public void subscribeOnboardingStatus(String conversationID) {
        if (client == null)
            return;
        String typeRequest = "requestMessage";
        String topic = String.format("Onboarding/ConversationListStatus/%s/%s", conversationID, typeRequest);
        client.subscribe(topic);
    }

    /**
     * Callbacks for one subscribed conversation; messageArrived calls them on the MQTT callback
     * thread.
     */
    public interface ConversationEventListener {
        void onTyping(boolean typing);

        void onBotMessage(String message);

        void onBotStatus(String status);
    }

    /**
     * Resends queued messages one at a time, 250 ms apart, on the main thread, using the text
     * sender for each conversation's type.
     */
    public static class PendingMessageDispatcher {

        private static PendingMessageDispatcher instance = new PendingMessageDispatcher();
        /**
         * Plain list with no locking; it is both read and changed by the runnable on the main
         * thread, so enqueue should be called from the main thread too.
         */
        private List<MessageInfo> queue = new ArrayList<>();
        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable dispatchRunnable = new Runnable() {
            @Override
            public void run() {
                // The chain stops when the list is empty; the next enqueue into an empty list
                // starts it again.
                if (queue.size() == 0) {
                    Logger.trace("PendingMessageDispatcher", "run", "skip 1");
                    return;
                }

                // Oldest first, so messages go out in the order they were enqueued.
                MessageInfo messageInfo = queue.remove(0);
                ConversationListInfo info = ConversationListInfo.getConversationInfo(messageInfo.getConversationID());
                // A message whose conversation no longer exists, or whose type has no text sender,
                // is dropped without retry, but the chain still moves on.
                if (info != null) {
                    RlmTextSender sender;
                    sender = SenderFactory.createTextSender(info.getType());
                    if (sender != null)
                        sender.sendMessageWithFlag(messageInfo.getConversationID(), messageInfo, true);
                }
                // Always rescheduled, even after the last item; that extra run sees an empty list
                // and ends the chain.
                handler.postDelayed(dispatchRunnable, 250);
            }
        };

        private PendingMessageDispatcher() {
        }

        public static PendingMessageDispatcher getInstance() {
            return instance;
        }

        /**
         * A timer is posted only when the list was empty, because a non-empty list means a chain
         * is already running; e.g. three quick enqueues give one post and three sends at about 250
         * ms intervals.
         */
        public PendingMessageDispatcher enqueue(MessageInfo info) {
            if (queue.size() == 0) {
                queue.add(info);
                handler.postDelayed(dispatchRunnable, 250);
            } else {
                queue.add(info);
            }
            return this;
        }

    }

    /**
     * Pushes incoming messages into local storage one at a time. The next message is scheduled
     * 150 ms after the previous one is pushed or skipped.
     */
    public static class MessageDispatcher {

        private static MessageDispatcher instance = new MessageDispatcher();
        /**
         * Main-thread list of messages waiting to be stored; hasPendingMessage scans it so callers
         * can avoid queuing the same id twice.
         */
        private List<QueuedMessage> queue = new ArrayList<>();

        private Handler handler = new Handler(Looper.getMainLooper());
        private Runnable dispatchRunnable = new Runnable() {
            @Override
            public void run() {
                if (queue.size() == 0) {
                    Logger.trace("MessageDispatcher", "run", "skip 1");
                    return;
                }

                final QueuedMessage queued = queue.remove(0);
                final String conversationId = queued.getMessage().getConversationID();
                Logger.trace("MessageDispatcher", "run",
                        CommonUtil.formatNumber(queued.getMessage().getCreateTime()), queued.getMessage().getIdentifier());
                String tp;
                // Conversation ids starting with "ob-" skip the conversation lookup and use the
                // onboarding handler type.
                if (conversationId.startsWith("ob-")) {
                    tp = "onboarding";
                } else {
                    ConversationListInfo info = ConversationListInfo.getConversationInfo(conversationId);
                    // Unknown, non-MQTT, blocked or deleted conversations are skipped; a stale
                    // preview is removed only when the stored one is a MessagePreview.
                    if (info == null || !info.isProtocolMqtt()
                            || true == info.getIsBlocked() || true == info.getIsDeleted()) {
                        Logger.trace("MessageDispatcher", "run", "skip 2");
                        if (LastMsgPreviewEntity.get(conversationId) instanceof MessagePreview) {
                            LastMsgPreviewEntity.remove(conversationId);
                        }
                        // Every skip path reschedules the runnable itself, since no storage
                        // callback will do it.
                        MessageDispatcher.this.handler.postDelayed(dispatchRunnable, 150);
                        return;
                    }

                    // Game or theme conversations are not stored here; the message is dropped and
                    // the queue moves on.
                    boolean isGameOrTheme = CommonUtil.isGameOrTheme(App.getInstance().getApplicationContext(), info);
                    if (isGameOrTheme) {
                        Logger.trace("MessageDispatcher", "run", "skip 3");
                        MessageDispatcher.this.handler.postDelayed(dispatchRunnable, 150);
                        return;
                    }

                    tp = info.getType();
                }

                // The local name shadows the Handler field, which is why the main-thread handler
                // is reached through MessageDispatcher.this below.
                MessageListHandler handler = SyncHandlerFactory.createHandlerWithId(tp, conversationId);
                if (handler == null) {
                    Logger.trace("MessageDispatcher", "run", "skip 4");
                    MessageDispatcher.this.handler.postDelayed(dispatchRunnable, 150);
                    return;
                }

                Logger.trace("MessageDispatcher", "run", "push", handler.getClass().getName(), queued.getMessage().getIdentifier());
                // The next message is scheduled only after the push reports back, so two storage
                // writes from this queue never overlap; the result value itself is not checked.
                handler.pushMessage(queued.getMessage(), new RealmUtils.BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        // A retry-queued message is sent again over MQTT with retry false, so it
                        // is not added to the offline list a second time.
                        if (queued.isRetry())
                            MqttController.getInstance().sendMessage(conversationId, queued.getMessage(), false, null);
                        MessageDispatcher.this.handler.postDelayed(dispatchRunnable, 150);
                    }
                });
            }
        };

        private MessageDispatcher() {
        }

        public static MessageDispatcher getInstance() {
            return instance;
        }

        /**
         * Ordinary incoming messages are queued without the resend step.
         */
        public MessageDispatcher enqueue(MessageInfo info) {
            return enqueue(info, false);
        }

        public MessageDispatcher enqueue(MessageInfo info, boolean isRetry) {
            Logger.trace("MessageDispatcher", "add", info.getIdentifier());
            // Posts before adding, so a chain starts only when the list was empty; the first run
            // happens 150 ms later, after the add below.
            if (queue.size() == 0) {
                handler.postDelayed(dispatchRunnable, 150);
            }
            queue.add(new QueuedMessage(info, isRetry));
            return this;
        }

        /**
         * Linear scan by identifier over messages still waiting; one already being pushed is no
         * longer in the list and returns false.
         */
        public boolean hasPendingMessage(String msgId) {
            for (QueuedMessage q : queue) {
                if (q.getMessage().getIdentifier().equals(msgId))
                    return true;
            }
            return false;
        }

        /**
         * Pairs a message with its retry flag so the runnable knows whether to resend it after
         * storing.
         */
        private static class QueuedMessage {

            private MessageInfo message;
            private boolean retry;

            public QueuedMessage(MessageInfo message, boolean retry) {
                this.message = message;
                this.retry = retry;
            }

            public MessageInfo getMessage() {
                return message;
            }

            public boolean isRetry() {
                return retry;
            }
        }

    }

}
