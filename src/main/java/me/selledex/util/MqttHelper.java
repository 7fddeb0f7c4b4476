/*
 * Owns a single Paho asynchronous client and the set of topics the app wants. connect closes any
 * earlier client and builds a new one with automatic reconnect and a clean session. Its Paho
 * callback resubscribes every remembered topic on each completed connection, then posts the app's
 * callback to the main thread. subscribe and unsubscribe update the remembered map and also act on
 * the live link when there is one. publish and sendMessage need a client, and sendMessage reports
 * the broker's acknowledgement or failure through a ResultCallback. Public methods lock on the
 * instance, while the topic map has its own lock because resubscribe runs on Paho's thread.
 */
package me.selledex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import me.selledex.R;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.model.RlmMsgListOffline;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The one MQTT link to the broker named by R.string.settings_mqtt_broker_url. The client
 * reconnects by itself. Subscriptions are remembered, whether or not the link is up, and replayed
 * after every connect and reconnect. All callbacks are delivered on the main thread.
 */
public class MqttHelper {

    private static final String TAG = "MqttHelper";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Quality of service 1 is MQTT's at-least-once delivery, so a message may arrive more than
     * once.
     */
    private static final int DEFAULT_QOS = 1;

    private static MqttHelper instance = new MqttHelper();

    /**
     * Null before connect and after close or cleanUp; the synchronized methods read and replace it
     * under the instance lock.
     */
    private MqttAsyncClient client;
    /**
     * Maps each topic to its QoS, and putting a topic again replaces its QoS. It has its own lock
     * because resubscribe reads it from Paho's thread without taking the instance lock.
     */
    private final Map<String, Integer> subscriptions = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MqttHelper getInstance() {
        return instance;
    }

    private MqttHelper() {
    }

    /**
     * Replaces any earlier link. The callback's connectComplete runs after the remembered topics
     * are subscribed again.
     */
    public synchronized MqttHelper connect(Context context, String username, String password, final MqttCallbackExtended callback) {
        // close sets client to null, so if building the new client throws, the helper is left with
        // no client at all.
        close();
        final String serverUri = context.getString(R.string.settings_mqtt_broker_url);
        try {
            // A freshly generated client id and in-memory persistence mean that nothing of an
            // earlier session, such as unacknowledged messages, carries over to this client.
            client = new MqttAsyncClient(serverUri, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            // The callback is set before connect so the first connectComplete is not missed.
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(final boolean reconnect, final String serverURI) {
                    Logger.trace(TAG, "connectComplete", reconnect, serverURI);
                    resubscribe();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.connectComplete(reconnect, serverURI);
                        }
                    });
                }

                @Override
                public void connectionLost(final Throwable cause) {
                    Logger.trace(TAG, "connectionLost", cause);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.connectionLost(cause);
                        }
                    });
                }

                @Override
                public void messageArrived(final String topic, final MqttMessage message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An exception from the app's handler is logged and dropped here on
                            // the main thread, instead of propagating out of the posted Runnable.
                            try {
                                callback.messageArrived(topic, message);
                            } catch (Exception e) {
                                Logger.debug(TAG, "messageArrived", topic, e);
                            }
                        }
                    });
                }

                @Override
                public void deliveryComplete(final IMqttDeliveryToken token) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.deliveryComplete(token);
                        }
                    });
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            // With a clean session the broker drops subscriptions on disconnect, which is why
            // connectComplete replays them through resubscribe.
            options.setCleanSession(true);
            options.setUserName(username);
            // A null password is sent as an empty one.
            options.setPassword(password == null ? new char[0] : password.toCharArray());
            // Captured so the failure handler can tell whether this client is still the current
            // one.
            final MqttAsyncClient connecting = client;
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                }

                @Override
                public void onFailure(IMqttToken token, final Throwable e) {
                    Logger.debug(TAG, "connect", serverUri, e);
                    // Paho reconnects by itself only after a first connect, so a failed one starts
                    // the reconnects here. A link replaced or closed meanwhile tells nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Locks the same monitor as the synchronized methods, so the
                            // comparison cannot interleave with connect or close.
                            synchronized (MqttHelper.this) {
                                if (client != connecting)
                                    return;
                            }
                            callback.connectionLost(e);
                            registerResources(null);
                        }
                    });
                }
            });
        } catch (MqttException e) {
            // If connect itself throws, the new client stays in place unconnected, so a later
            // registerResources can still try to reconnect.
            Logger.debug(TAG, "connect", serverUri, e);
        }
        return this;
    }

    public synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    /**
     * Brings a dropped link back, for example when the app returns to the foreground; a link that
     * is up or on its way up is left alone.
     */
    public synchronized void registerResources(Context context) {
        if (client == null || client.isConnected())
            return;
        try {
            // Paho throws when a connect is already in progress; that and any other refusal are
            // only logged.
            client.reconnect();
        } catch (MqttException e) {
            Logger.trace(TAG, "registerResources", e.getReasonCode());
        }
    }

    /**
     * Forgets every subscription and closes the link.
     */
    public synchronized void cleanUp() {
        synchronized (subscriptions) {
            // Cleared before close, so a later connect has no topics to replay.
            subscriptions.clear();
        }
        close();
    }

    private void close() {
        if (client == null)
            return;
        try {
            // Allows no quiesce time for in-flight work and waits at most one second for the
            // disconnect.
            client.disconnectForcibly(0, 1000);
        } catch (Exception e) {
            Logger.trace(TAG, "close", e);
        }
        try {
            client.close(true);
        } catch (Exception e) {
            Logger.trace(TAG, "close", e);
        }
        // Cleared even if either step failed, so the old client is never reused.
        client = null;
    }

    public void subscribe(String topic) {
        subscribe(topic, DEFAULT_QOS);
    }

    public synchronized void subscribe(String topic, int qos) {
        synchronized (subscriptions) {
            // Stored first, so a topic subscribed while offline is still requested on the next
            // connect.
            subscriptions.put(topic, qos);
        }
        if (isConnected()) {
            try {
                client.subscribe(topic, qos);
            } catch (MqttException e) {
                Logger.debug(TAG, "subscribe", topic, e);
            }
        }
    }

    public synchronized void unsubscribe(String topic) {
        synchronized (subscriptions) {
            subscriptions.remove(topic);
        }
        if (isConnected()) {
            try {
                client.unsubscribe(topic);
            } catch (MqttException e) {
                Logger.debug(TAG, "unsubscribe", topic, e);
            }
        }
    }

    // Runs on Paho's thread as each connection completes.
    private void resubscribe() {
        Map<String, Integer> topics;
        synchronized (subscriptions) {
            // Copied under the lock and iterated outside it; the HashMap copy does not keep the
            // insertion order of the LinkedHashMap.
            topics = new HashMap<>(subscriptions);
        }
        for (Map.Entry<String, Integer> entry : topics.entrySet()) {
            try {
                // A failure on one topic is logged, and the remaining topics are still subscribed.
                client.subscribe(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                Logger.debug(TAG, "resubscribe", entry.getKey(), e);
            }
        }
    }

    public void publish(String topic, String payload) {
        publish(topic, payload, DEFAULT_QOS);
    }

    /**
     * Without a link the message is dropped.
     */
    public synchronized void publish(String topic, String payload, int qos) {
        try {
            // A client that exists but is not connected also makes Paho's publish throw, and both
            // cases end in the same catch.
            if (client == null)
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            // Not retained, so the broker keeps no copy for later subscribers.
            client.publish(topic, payload.getBytes(UTF8), qos, false);
        } catch (MqttException e) {
            Logger.debug(TAG, "publish", topic, e.getReasonCode());
        }
    }

    /**
     * Publishes the message as JSON. Once the broker has it, the offline copy kept for a resend
     * is removed and the callback gets an "ok" result; a failure reaches onError with the MQTT
     * reason code. Callbacks run on the main thread.
     *
     * @return 0 if the message was handed to the client, else the MQTT reason code (for example
     * 32104 with no link)
     */
    public synchronized int sendMessage(String topic, final MessageInfo msgInfo, final BackendApi.ResultCallback<ServerResult> callback) {
        try {
            if (client == null)
                throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
            // At QoS 1, onSuccess fires when the broker's acknowledgement arrives.
            client.publish(topic, msgInfo.toJson().getBytes(UTF8), DEFAULT_QOS, false, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            RlmMsgListOffline.remove(msgInfo.getIdentifier());
                            if (callback != null)
                                callback.onResult(ServerResult.fromJson("{\"stat\":\"ok\",\"code\":0}"));
                        }
                    });
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    // Failures that are not MqttExceptions are reported with the generic
                    // client-exception reason code.
                    int code = e instanceof MqttException ? ((MqttException) e).getReasonCode() : MqttException.REASON_CODE_CLIENT_EXCEPTION;
                    deliverError(callback, code, String.valueOf(e));
                }
            });
            // 0 only means the client accepted the publish; the broker's answer comes later
            // through the callback.
            return 0;
        } catch (MqttException e) {
            Logger.debug(TAG, "sendMessage", topic, e.getReasonCode());
            deliverError(callback, e.getReasonCode(), e.toString());
            // On this path the caller learns of the failure twice: from the return value now and
            // from onError later on the main thread.
            return e.getReasonCode();
        }
    }

    private void deliverError(final BackendApi.ResultCallback<ServerResult> callback, final int code, final String message) {
        if (callback == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
