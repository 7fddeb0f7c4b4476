package me.selledex.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import me.selledex.util.MqttHelper;

/**
 * Another party on the localhost broker (a friend's app or the game's server): subscribes,
 * keeps what it receives, publishes. With a server-time offset set, it answers each
 * "System/connect/<account>" with its clock on "System/serverTime/<account>", as the server does.
 */
public class MqttTestClient implements MqttCallback {

    /**
     * Each entry is {topic, payload}; the list is copy-on-write because Paho's thread appends
     * while tests iterate.
     */
    public final List<String[]> received = new CopyOnWriteArrayList<>();
    private final MqttAsyncClient client;
    /**
     * Null turns the server-time replies off; volatile so the callback thread sees the value the
     * test set.
     */
    private volatile Double serverTimeOffset;

    public MqttTestClient(String... topics) throws Exception {
        // A generated client id lets several instances share the broker without displacing each
        // other.
        client = new MqttAsyncClient("tcp://127.0.0.1:1883", MqttAsyncClient.generateClientId(), new MemoryPersistence());
        client.setCallback(this);
        client.connect().waitForCompletion(5000);
        for (String topic : topics) client.subscribe(topic, 1).waitForCompletion(5000);
    }

    public MqttTestClient answerServerTime(double offsetSeconds) throws Exception {
        // Set before subscribing, so the first connect message already finds an offset.
        serverTimeOffset = offsetSeconds;
        client.subscribe("System/connect/+", 1).waitForCompletion(5000);
        return this;
    }

    public void publish(String topic, String payload) throws Exception {
        client.publish(topic, payload.getBytes("UTF-8"), 1, false).waitForCompletion(5000);
    }

    /** The first payload received on a topic that holds the text, or null. */
    public String find(String topic, String text) {
        for (String[] m : received) if (m[0].equals(topic) && m[1].contains(text)) return m[1];
        return null;
    }

    public void close() throws Exception {
        client.disconnectForcibly(0, 1000);
        client.close(true);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        received.add(new String[]{topic, message.toString()});
        if (serverTimeOffset != null && topic.startsWith("System/connect/")) {
            // Epoch seconds as a double: a clock of 1000500 ms with an offset of 2.0 gives 1002.5,
            // sent as "1002.5".
            double now = System.currentTimeMillis() / 1000.0 + serverTimeOffset;
            // For example, System/connect/me-1 yields me-1, so the reply goes to
            // System/serverTime/me-1.
            String account = topic.substring("System/connect/".length());
            client.publish("System/serverTime/" + account, String.valueOf(now).getBytes("UTF-8"), 1, false);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Waits for the app's MQTT link, then gives the subscriptions that it sends on connecting, or
     * that an opened screen sends, a moment to reach the broker before the next publish.
     */
    public static void awaitAppSubscribed() throws Exception {
        waitFor(() -> MqttHelper.getInstance().isConnected());
        // Subscription acknowledgements are not observable from here, so this waits a fixed 300 ms
        // of real time.
        Thread.sleep(300);
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds (twenty seconds at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the looper's clock by 20 ms and runs what falls due, so delayed posts come
            // due roughly as wall time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            // The condition is checked before the deadline, so success on the last pass still
            // returns.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
