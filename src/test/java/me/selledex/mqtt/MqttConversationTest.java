/*
 * Runs a conversation's MQTT traffic against a broker on localhost, with a second client standing
 * in for the other side. setUp stores a friend conversation and opens that client on the message
 * and typing topics; it also answers server time requests. One test sends a message and sees it
 * delivered. It then checks that a message for a blocked conversation does not stop the next one
 * from being stored, and that only a friend's typing reaches the listener. The other test changes
 * the server time answer, sends a time-changed broadcast, and waits for the stored time difference
 * to follow. tearDown cleans up the controller singleton and closes the client.
 */
package me.selledex.mqtt;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.SettingsController;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.PersonalTable;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.TypingUserInfo;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.sender.SenderFactory;
import me.selledex.support.MqttTestClient;
import me.selledex.support.RealmTestSupport;
import me.selledex.util.SharedPrefs;

/**
 * A conversation's MQTT path and a clock change, against the mosquitto broker on localhost.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttConversationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Random ids keep rows and topics apart between runs that share the same broker and store.
     */
    private final String account = "me-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    private MqttTestClient other;

    @Before
    public void setUp() throws Exception {
        // Marks this id as the account's own, which is what separates its echoed typing from a
        // friend's.
        SettingsController.getInstance().setAccountId(account);
        // Resetting the difference to 0 means the waits below only pass once a fresh answer near
        // 100 has arrived.
        SharedPrefs.setStDiff(context, "0");
        ((PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName()))
                .upsert(cid, new ConversationListInfo().setIdentifier(cid).setType("friend"));
        // The client listens on both topics of this conversation and answers time requests so that
        // the stored difference comes out near 100.
        other = new MqttTestClient("MessageList/" + cid, "Conversation/typingUser/" + cid).answerServerTime(100);
    }

    @After
    public void tearDown() throws Exception {
        // The controller is a singleton, so it is cleaned up to let the next test connect afresh.
        MqttController.getInstance().cleanUp();
        other.close();
    }

    @Test
    public void chatTypingAndServerTimeGoThroughTheBroker() throws Exception {
        // A one-element array so the anonymous listener can write the flag the test reads.
        final boolean[] typing = {false};
        String blocked = "c-" + UUID.randomUUID();
        ((PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName()))
                .upsert(blocked, new ConversationListInfo().setIdentifier(blocked).setType("friend").setIsBlocked(true));
        // The returned instance is used for the subscriptions below.
        MqttController mqtt = MqttController.getInstance().connect(context);
        // Subscribed before the link is up: the helper replays them once it connects.
        mqtt.subscribeMessageList(blocked);
        mqtt.subscribeMessageList(cid);
        mqtt.subscribeTyping(cid, new MqttController.ConversationEventListener() {
            public void onTyping(boolean t) { typing[0] = t; }
            public void onBotMessage(String message) { }
            public void onBotStatus(String status) { }
        });
        // The time answer travels through the broker, so reaching 100 also shows the link is up
        // before anything is sent.
        waitFor(serverTimeDiffNear(100));

        SenderFactory.createTextSender("friend").sendText(cid, account, "hello from me");
        // The other client has seen the text on the message topic.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return other.find("MessageList/" + cid, "hello from me") != null; }
        });
        // The broker's acknowledgement marks the sent message delivered.
        final String sentId = MessageInfo.fromJson(other.find("MessageList/" + cid, "hello from me")).getIdentifier();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return MessageInfo.STATUS_SEND_COMPLETE.equals(sendStatus(sentId)); }
        });

        // A message for a blocked conversation is not stored, and the friend's that comes right
        // after it still is.
        other.publish("MessageList/" + blocked, MessageInfo.formatTextMessage(blocked, "friend-2", "not kept").toJson());
        final MessageInfo in = MessageInfo.formatTextMessage(cid, "friend-1", "hello from a friend").setIdentifier("m-" + UUID.randomUUID());
        other.publish("MessageList/" + cid, in.toJson());
        // Only the friend's message is waited for; it was published after the blocked one on the
        // same connection.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return stored(in.getIdentifier()); }
        });

        // This account's own typing comes back on the same topic and is not shown.
        mqtt.sendTypingStatus(cid, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return other.find("Conversation/typingUser/" + cid, account) != null; }
        });
        // Gives the echoed typing message time to come back, and idle then runs any posted
        // main-thread work, so a wrong listener call would already have flipped the flag.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(typing[0]);
        // A friend's typing event, unlike the echo, must set the flag.
        other.publish("Conversation/typingUser/" + cid, new TypingUserInfo().setConversationID(cid).setSenderID("friend-1").setTypingStatus(true).toJson());
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return typing[0]; }
        });
    }

    @Test
    public void clockChangeSynchronizesServerTimeAgain() throws Exception {
        MqttController.getInstance().connect(context);
        waitFor(serverTimeDiffNear(100));

        // The new answer only takes effect on the next sync, which the time-changed broadcast
        // below triggers.
        other.answerServerTime(500);
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        waitFor(serverTimeDiffNear(500));
    }

    private Callable<Boolean> serverTimeDiffNear(final double seconds) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Tolerance is 2 seconds either way: a stored 101.3 gives 1.3 < 2 and passes,
                // 102.5 gives 2.5 and does not.
                return Math.abs(SharedPrefs.getStDiff(context) - seconds) < 2;
            }
        };
    }

    private boolean stored(String identifier) {
        // A message counts as stored as soon as a row with its id exists, whatever its status.
        return sendStatus(identifier) != null;
    }

    private String sendStatus(String identifier) {
        List<PersonalMessageList> messages = RealmTestSupport.rows(PersonalMessageList.class, "identifier", identifier);
        // Null means no row; otherwise the status of the first matching row is returned.
        return messages.isEmpty() ? null : messages.get(0).getSendStatus();
    }
}
