/*
 * Runs the personal message list through receiving, sending, failing, resending and deleting, with
 * a recorder observing the Realm list from time 0. An incoming message is pushed through the
 * friend conversation handler. Sends go through the text sender and are checked at the server and
 * by the offline queue emptying. Stopping the server makes two sends fail. One is resent with the
 * flag once a new server is up; the other is removed, which the recorder reports as a removal at
 * index 3.
 */
package me.selledex.realm;

import static me.selledex.support.RealmTestSupport.await;
import static me.selledex.support.RealmTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.RlmMsgListOffline;
import me.selledex.realm.sync.PersonalMessageListHandler;
import me.selledex.realm.sync.SyncHandlerFactory;
import me.selledex.sender.SenderFactory;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.GameServerRule;
import me.selledex.support.RealmTestSupport.Recorder;

/**
 * The Realm message list, with no MQTT link: what arrives is stored and shown, what is sent goes
 * to the HTTP message API through the offline queue, and a failed message can be resent or deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmMessageListTest {
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Test
    public void incomingSentFailedResentAndDeleted() throws Exception {
        String me = FirebaseTestSupport.signIn();
        final String cid = "friend-" + UUID.randomUUID();
        final Recorder<PersonalMessageList> list = new Recorder<>();
        // Observation starts before any message exists, so every later write reaches the recorder.
        new PersonalMessageListHandler(cid).observeMessagesSince(0, list);

        MessageInfo incoming = MessageInfo.formatTextMessage(cid, "friend-1", "hello").setIdentifier("m0");
        // Pushing into the handler directly delivers an incoming message without any network link.
        SyncHandlerFactory.createHandlerWithId("friend", cid).pushMessage(incoming, null);
        await(() -> list.results != null && list.results.size() == 1);
        assertEquals("hello", list.results.get(0).getMessageParts().get(0).getData());

        SenderFactory.createTextSender("friend").sendText(cid, me, "hi");
        // Index 1 is the sent message, because it follows the incoming one.
        await(() -> list.results.size() == 2 && "send_complete".equals(list.results.get(1).getSendStatus()));
        assertEquals(cid, backend.server.last("firebase/v2/messages").json.getAsJsonObject("message").get("conversationID").getAsString());
        await(() -> rows(RlmMsgListOffline.class, "conversationID", cid).isEmpty());

        backend.server.stop();
        backend.server = null;
        // With no server, both sends fail; each stays in the list as send_failed and also stays in
        // the offline queue.
        SenderFactory.createTextSender("friend").sendText(cid, me, "lost");
        SenderFactory.createTextSender("friend").sendText(cid, me, "lost too");
        await(() -> list.results.size() == 4 && "send_failed".equals(list.results.get(2).getSendStatus())
                && "send_failed".equals(list.results.get(3).getSendStatus()));
        assertEquals(2, rows(RlmMsgListOffline.class, "conversationID", cid).size());

        backend.server = GameServerRule.start();
        final PersonalMessageList failed = list.results.get(2);
        // The failed row is turned back into a MessageInfo and resent with the flag true; it keeps
        // its place at index 2, and only its status changes.
        SenderFactory.createTextSender("friend").sendMessageWithFlag(cid, new MessageInfo(failed), true);
        await(() -> "send_complete".equals(list.results.get(2).getSendStatus()));
        // Deleting the other failed message, at index 3, leaves three rows.
        SyncHandlerFactory.createHandlerWithId("friend", cid).removeByIdentifier(list.results.get(3).getIdentifier(), null);
        await(() -> list.results.size() == 3);
        // remove 3,1 means one row was removed at index 3.
        assertTrue(list.events.contains("remove 3,1"));
        // The earlier messages keep their order after the removal.
        assertEquals("hi", list.results.get(1).getMessageParts().get(0).getData());
    }
}
