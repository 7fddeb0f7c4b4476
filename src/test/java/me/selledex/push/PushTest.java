/*
 * Tests the push message handler against a friend conversation seeded in the local conversation
 * table. pushFromFriend first posts the message to the server, then hands a data payload to the
 * messaging service the way a cloud message would arrive. The handler is expected to get the
 * message stored in Realm and, when no activity is visible, to post a notification. The foreground
 * and blocked cases check what is left out. The last test checks that the token sync service
 * stores the push token both locally and in the database.
 */
package me.selledex.push;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.App;
import me.selledex.FirebaseMessagingHandler;
import me.selledex.broadcast.SettingsController;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.PersonalTable;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.firebase.store.PushTokenRepository;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.service.PushTokenSyncService;
import me.selledex.support.GameServerRule;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.RealmTestSupport;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * A chat push in the background and in the foreground, and the push token.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String account = "me-" + UUID.randomUUID();
    /**
     * A fresh conversation id per test keeps messages stored by earlier tests out of the stored()
     * checks.
     */
    private final String cid = "c-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        // The account id is set first because the token record and the messages belong to this
        // account.
        SettingsController.getInstance().setAccountId(account);
        ((PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName()))
                .upsert(cid, new ConversationListInfo().setIdentifier(cid).setType("friend").setTitle("Mina"));
    }

    @Test
    public void backgroundPushNotifiesAndFetchesTheMissingMessage() throws Exception {
        // Waiting on both the stored row and a notification shows that the message was fetched and
        // also displayed.
        final MessageInfo message = pushFromFriend("see you at eight");

        waitFor(new Callable<Boolean>() {
            public Boolean call() { return stored(message.getIdentifier()) && !notifications().getAllNotifications().isEmpty(); }
        });
        Notification notification = notifications().getAllNotifications().get(0);
        // The expected title is the conversation title seeded in setUp, not anything in the push
        // payload.
        assertEquals("Mina", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("see you at eight", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void foregroundPushOnlySyncsTheMessage() throws Exception {
        // Marks an activity as visible so the handler takes its foreground path; the finally block
        // clears this app-wide flag so later tests see the background state again.
        App.onActivityVisible(true);
        try {
            final MessageInfo message = pushFromFriend("on my way");
            waitFor(new Callable<Boolean>() {
                public Boolean call() { return stored(message.getIdentifier()); }
            });
            // Checked only once the message is stored, so the handler has already finished its
            // path.
            assertTrue(notifications().getAllNotifications().isEmpty());
        } finally {
            App.onActivityVisible(false);
        }
    }

    @Test
    public void pushForABlockedConversationShowsNothing() throws Exception {
        ((PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName()))
                .upsert(cid, new ConversationListInfo().setIdentifier(cid).setType("friend").setIsBlocked(true));
        // The upsert in this test replaces the setUp row for the same id with a blocked one.
        final MessageInfo message = pushFromFriend("hello?");

        // There is no positive event to wait for here, so the test drains the main looper, gives
        // background threads half a second, then runs another second of posted work before
        // asserting that nothing happened.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(stored(message.getIdentifier()));
        assertTrue(notifications().getAllNotifications().isEmpty());
        // A null shows the handler never asked the server for the message list, so the block takes
        // effect before any fetch.
        assertNull(backend.server.last("firebase/v2/message_list"));
    }

    @Test
    public void pushTokenIsStoredForTheAccount() {
        // handleIntent runs the service's work on the test thread, so the checks can follow
        // without waiting.
        Robolectric.buildIntentService(PushTokenSyncService.class).create().handleIntent();

        // The token is read from the same instance-ID source the service uses, so both sides must
        // agree.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, SharedPrefs.getPushToken(context));
        // After a sync, the flag that asks for another token update must be cleared.
        assertFalse(SharedPrefs.isPushTokenUpdateRequired(context));
        Object stored = FirebaseTestSupport.read(FirebaseHelper.buildPath(PushTokenRepository.getInstance(), account)).getValue();
        assertTrue(String.valueOf(stored).contains(token));
        // The stored record also carries the app's version code, and the test expects this exact
        // value.
        assertTrue(String.valueOf(stored).contains("versionCode=1025"));
    }

    /** The friend's app posts a message to the server, which pushes it to this device. */
    private MessageInfo pushFromFriend(String text) throws Exception {
        // A random message id lets stored() find exactly this message.
        MessageInfo message = MessageInfo.formatTextMessage(cid, "friend-1", text).setIdentifier("m-" + UUID.randomUUID());
        // Set on the callback thread and polled by waitFor; onError leaves it false, so a failed
        // post makes the wait run out.
        final boolean[] posted = {false};
        FirebaseMessageApi.getInstance().pushBackend(message, new BackendApi.ResultCallback<ServerResult>() {
            public void onResult(ServerResult result) { posted[0] = true; }
            public void onError(int code, String error) { }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return posted[0]; }
        });
        Map<String, String> data = new HashMap<>();
        data.put("messageID", message.getIdentifier());
        data.put("sender", "friend-1");
        // conversation_id carries the ConversationList/ path prefix before the id, not the bare
        // id.
        data.put("conversation_id", "ConversationList/" + cid);
        data.put("message", text);
        // setupService builds the service through its lifecycle before onMessageReceived is called
        // directly with the payload.
        Robolectric.setupService(FirebaseMessagingHandler.class).onMessageReceived(new RemoteMessage("fcm-sender", data));
        return message;
    }

    /**
     * Looked up again on every call, wrapping the app's notification manager in its Robolectric
     * shadow.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * True once at least one PersonalMessageList row carries the given identifier.
     */
    private boolean stored(String identifier) {
        return !RealmTestSupport.rows(PersonalMessageList.class, "identifier", identifier).isEmpty();
    }
}
