/*
 * Plays a friend's side of a chat with a second MQTT client that publishes on, and records from,
 * the conversation's topic, while the app runs the lobby and the conversation screen. The test
 * seeds the friend, opens the chat, checks an incoming and an outgoing message, then drops the
 * app's broker link so that two typed messages fail. After reconnecting, it resends one and
 * deletes the other through the long-press menu, checking the failed rows and the offline queue in
 * Realm. The order matters: the resend only works once the link is back, so the test waits for the
 * connection before pressing.
 */
package me.selledex.screens;

import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.R;
import me.selledex.activities.ConversationOpener;
import me.selledex.activities.MainActivity;
import me.selledex.broadcast.MqttController;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.fragments.RlmConversationFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.MqttTestClient;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.RlmMsgListOffline;
import me.selledex.support.LobbyScreens;
import me.selledex.support.ConversationScreens;
import me.selledex.util.MqttHelper;
import me.selledex.support.FriendScreens;
import me.selledex.support.RealmTestSupport;

/**
 * On the screen: a friend's MQTT conversation shows what the friend publishes, sends
 * what the user types, and offers a failed message for resending or deleting (out of the offline
 * queue too).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * JUnit makes a fresh instance for each test, so these random ids keep Realm rows and backend
     * data from other tests out of failed() and offline().
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final String account = "me-" + UUID.randomUUID();
    private final String friend = "friend-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();
    /**
     * The friend's client; it is created before each test and closed after it.
     */
    private MqttTestClient other;

    @Before
    public void setUp() throws Exception {
        // Built on the conversation's topic, which find later searches for what the app published.
        other = new MqttTestClient("MessageList/" + cid);
    }

    @After
    public void tearDown() throws Exception {
        // The app's broker link is dropped before the friend's client is closed, so no connection
        // outlives the test.
        MqttController.getInstance().cleanUp();
        other.close();
    }

    @Test
    public void friendChatReceivesSendsResendsAndDeletes() throws Exception {
        // Seeds the friendship and conversation, opens the lobby, and only then opens the chat,
        // which needs the lobby activity as its host.
        FriendScreens.friend(account, friend, "Dan", cid);
        MainActivity activity = FriendScreens.lobby(account, cid);
        ConversationOpener.openFirebaseConversation(activity, cid);
        HostScreens.waitFor(activity, "RlmConversationFragment");
        final RlmConversationFragment screen = (RlmConversationFragment) activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment");
        ConversationScreens.text(screen.getView(), "Dan");

        // A random message identifier keeps this message distinct from any other stored message.
        other.publish("MessageList/" + cid, MessageInfo.formatTextMessage(cid, friend, "hi from Dan").setIdentifier("m-" + UUID.randomUUID()).toJson());
        ConversationScreens.text(screen.getView(), "hi from Dan");

        // The friend's client seeing the text on the topic proves that the send went out over the
        // broker, not only into the list.
        type(screen, "hello Dan");
        ConversationScreens.until(new Callable<Boolean>() {
            public Boolean call() { return other.find("MessageList/" + cid, "hello Dan") != null; }
        });

        // with the link down what the user types fails; once it is up again one is resent, one deleted
        MqttController.getInstance().cleanUp();
        // The message still shows on screen while the link is down; only its send status records
        // the failure.
        type(screen, "lost words");
        ConversationScreens.text(screen.getView(), "lost words");
        type(screen, "unwanted words");
        // Both typed messages must be stored as failed for this conversation before the link comes
        // back, otherwise the count check below could pass too early.
        ConversationScreens.until(new Callable<Boolean>() {
            public Boolean call() { return failed().size() == 2; }
        });
        // Waiting for the connection before the resend keeps it from failing a second time.
        MqttController.getInstance().connect(context);
        ConversationScreens.until(new Callable<Boolean>() {
            public Boolean call() { return MqttHelper.getInstance().isConnected(); }
        });
        // The test relies on the menu's first item resending and its second deleting.
        longPress(screen, "lost words", 0);
        ConversationScreens.until(new Callable<Boolean>() {
            public Boolean call() { return other.find("MessageList/" + cid, "lost words") != null; }
        });
        longPress(screen, "unwanted words", 1);
        // deleted from the offline queue too, so RlmMsgListOffline.SyncWorker does not resend it
        ConversationScreens.until(new Callable<Boolean>() {
            public Boolean call() {
                // Three messages remain: the friend's greeting, the first reply, and the resent
                // one; the deleted message must be gone from both the failed rows and the offline
                // queue.
                return failed().isEmpty() && !offline().contains("unwanted words")
                        && ((RecyclerView) screen.getView().findViewById(R.id.firebase_message_list)).getAdapter().getItemCount() == 3;
            }
        });
        // The deleted message never reached the friend's side.
        assertNull(other.find("MessageList/" + cid, "unwanted words"));
    }

    /**
     * Rows are fetched by failed status and then filtered to this conversation in memory, so
     * failed messages from other conversations are not counted.
     */
    private List<PersonalMessageList> failed() {
        List<PersonalMessageList> failed = new ArrayList<>();
        for (PersonalMessageList row : RealmTestSupport.rows(PersonalMessageList.class, "sendStatus", MessageInfo.STATUS_SEND_FAILED)) {
            if (cid.equals(row.getConversationID())) {
                failed.add(row);
            }
        }
        return failed;
    }

    /**
     * The queued rows' data is joined into one string, so contains checks every queued row at
     * once; the result is empty when nothing is queued.
     */
    private String offline() {
        String queued = "";
        for (RlmMsgListOffline row : RealmTestSupport.rows(RlmMsgListOffline.class, "conversationID", cid)) {
            queued += row.getData();
        }
        return queued;
    }

    /** Long-presses the message that says text and picks an action of its menu. */
    private static void longPress(RlmConversationFragment screen, String text, int action) throws Exception {
        // The long press goes to the view that displays the text, which opens the message's action
        // dialog.
        ConversationScreens.text(screen.getView(), text).performLongClick();
        ListView list = ((AlertDialog) LobbyScreens.dialog()).getListView();
        // The position is passed as both the item position and the item id.
        list.performItemClick(list.getAdapter().getView(action, null, list), action, action);
    }

    private static void type(RlmConversationFragment screen, String text) {
        ((EditText) screen.getView().findViewById(R.id.text_input)).setText(text);
        // Sending reads whatever the input holds at the time of the click, so the text has to be
        // set first.
        screen.getView().findViewById(R.id.button_send).performClick();
    }
}
