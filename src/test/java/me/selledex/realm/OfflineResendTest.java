/*
 * Follows one message through the offline queue. With no server listening, sendText leaves the
 * message marked send_failed in the message list and adds a row to RlmMsgListOffline. After a
 * server starts, SyncWorker.doWork is called directly to send the queued row. That empties the
 * queue, marks the message send_complete and delivers it to the server's messages endpoint with
 * the right conversation id.
 */
package me.selledex.realm;

import static me.selledex.support.RealmTestSupport.await;
import static me.selledex.support.RealmTestSupport.rows;
import static org.junit.Assert.assertEquals;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executors;

import me.selledex.App;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.PersonalTable;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.realm.model.RlmMsgListOffline;
import me.selledex.sender.SenderFactory;
import me.selledex.stubs.server.GameServer;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.GameServerRule;

/**
 * A message that could not be sent waits in the offline queue, and the periodic worker sends
 * it once the server answers again.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineResendTest {

    @Test
    public void workerResendsTheQueuedMessage() throws Exception {
        String me = FirebaseTestSupport.signIn();
        final String cid = "friend-" + UUID.randomUUID();
        ((PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName()))
                .upsert(cid, new ConversationListInfo().setIdentifier(cid).setType("friend"));

        // The server is down: the send fails and the message waits in the offline queue.
        GameServerRule.start().stop();
        SenderFactory.createTextSender("friend").sendText(cid, me, "later");
        // The message is stored even though sending fails; the wait covers both the row and its
        // failed status.
        await(() -> rows(PersonalMessageList.class, "conversationID", cid).size() == 1
                && "send_failed".equals(rows(PersonalMessageList.class, "conversationID", cid).get(0).getSendStatus()));
        // The failed send also leaves exactly one queued row for this conversation.
        assertEquals(1, rows(RlmMsgListOffline.class, "conversationID", cid).size());

        GameServer server = GameServerRule.start();
        try {
            // Built by hand so the worker can run outside the scheduler: empty input data and
            // tags, run attempt 0, a single-thread executor and null for the remaining parts.
            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.<String>emptyList(),
                    new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null);
            // doWork runs on the test thread; its effects on the queue and the status are awaited
            // afterwards.
            ListenableWorker.Result result = new RlmMsgListOffline.SyncWorker(App.getInstance(), params).doWork();
            assertEquals(ListenableWorker.Result.success(), result);
            await(() -> rows(RlmMsgListOffline.class, "conversationID", cid).isEmpty()
                    && "send_complete".equals(rows(PersonalMessageList.class, "conversationID", cid).get(0).getSendStatus()));
            // The recorded request body nests the message under a message object.
            assertEquals(cid, server.last("firebase/v2/messages").json.getAsJsonObject("message").get("conversationID").getAsString());
        } finally {
            // Stopped in finally so a failing check does not leave the server running.
            server.stop();
        }
    }
}
