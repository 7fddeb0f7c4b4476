/*
 * Checks two ways a conversation preview and its unread count are built. In the first, the test
 * starts its own server, posts two messages and lets PersonalMessageSyncController fetch them
 * while a ConversationSync recorder watches friend previews. Pushing a last-seen id and syncing
 * again must then bring the count down to zero. In the second, three messages are written straight
 * into the database after a last-seen id is stored. MessageSyncController must then report the
 * changed preview, followed by completion.
 */
package me.selledex.realm;

import static me.selledex.support.RealmTestSupport.await;
import static me.selledex.support.RealmTestSupport.rows;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import me.selledex.broadcast.MessageSyncController;
import me.selledex.broadcast.PersonalMessageSyncController;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.PersonalTable;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.Message;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.listener.ConversationSyncListener;
import me.selledex.realm.sync.ConversationSync;
import me.selledex.stubs.server.GameServer;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.GameServerRule;
import me.selledex.support.HttpResult;
import me.selledex.support.RealmTestSupport.Recorder;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * The friend list's sync fetches a conversation's new messages, stores them,
 * and writes the preview with its unread count, which the friend list watches by type; a Firebase conversation's preview comes from its messages
 * after the last seen one.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListSyncTest {
    @Test
    public void previewAndUnreadCountFollowTheLastSeenMessage() throws Exception {
        // Started by hand instead of through a rule, so only this test gets a server, and it is
        // stopped in finally even when the body fails.
        GameServer server = GameServerRule.start();
        try {
            mqttPreviewAndUnreadCount();
        } finally {
            server.stop();
        }
    }

    private void mqttPreviewAndUnreadCount() throws Exception {
        FirebaseTestSupport.signIn();
        final String cid = "friend-" + UUID.randomUUID();
        ((PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName()))
                .upsert(cid, new ConversationListInfo().setIdentifier(cid).setType("friend"));
        // Each pair is an identifier and a text; fixed ids let the later last-seen push name m2.
        for (String[] m : new String[][]{{"m1", "hello"}, {"m2", "are you there?"}}) {
            HttpResult<ServerResult> posted = new HttpResult<>();
            BackendApi.postUserMessage(new Message().setMessage(
                    MessageInfo.formatTextMessage(cid, "friend-1", m[1]).setIdentifier(m[0])), posted);
            // Each post is awaited, so m1 reaches the server before m2 and their order holds.
            posted.await();
        }
        final Recorder<LastMsgPreviewEntity> friends = new Recorder<>();
        // Registered before the sync starts, so the recorder sees the first preview write.
        new ConversationSync(friends).queryByType("friend");
        PersonalMessageSyncController sync = new PersonalMessageSyncController();

        sync.restartSync(Collections.singletonList(cid));
        // No last-seen id exists yet, so both messages count as unread: the count is 2 and the
        // preview shows the newer text.
        await(() -> friends.results != null && friends.results.size() == 1 && friends.results.get(0).getUnreadCount() == 2);
        assertEquals("are you there?", friends.results.get(0).getMessage());
        await(() -> rows(PersonalMessageList.class, "conversationID", cid).size() == 2);

        // m2 is the newest message, so once it is seen nothing is left unread.
        LastSeenSyncEntity.push(cid, "m2");
        // Awaited before the restart, because the push is asynchronous and the sync reads the
        // stored last-seen id.
        await(() -> "m2".equals(LastSeenSyncEntity.getLastSeenId(cid)));
        sync.restartSync(Collections.singletonList(cid));
        await(() -> friends.results.get(0).getUnreadCount() == 0);
        // The last event is a change of one row at index 0, meaning the existing preview was
        // updated in place rather than removed and added again.
        assertEquals("change 0,1", friends.events.get(friends.events.size() - 1));
    }

    @Test
    public void firebaseConversationCountsWhatCameAfterTheLastSeenMessage() throws Exception {
        String me = FirebaseTestSupport.signIn();
        final String cid = "friend-" + UUID.randomUUID();
        // The last-seen id is stored before any message exists, so the sync has to count relative
        // to it.
        LastSeenSyncEntity.push(cid, "m1");
        await(() -> "m1".equals(LastSeenSyncEntity.getLastSeenId(cid)));
        for (String[] m : new String[][]{{"m1", "first"}, {"m2", "second"}, {"m3", "third"}}) {
            // Written straight into the database, keyed by conversation and then by message id,
            // without the server.
            FirebaseTestSupport.im("SelledexIM/MessageList/" + cid + "/" + m[0])
                    .setValue(MessageInfo.formatTextMessage(cid, "friend-1", m[1]).setIdentifier(m[0]));
        }
        final List<String> reported = new ArrayList<>();
        new MessageSyncController().setIdentifier(me).restartSync(Collections.singletonList(cid), true, new ConversationSyncListener() {
            @Override
            public void onConversationChanged(String id, MessagePreview preview, int unread) {
                // Each changed preview is recorded as its text followed by its unread count.
                reported.add(preview.getMessagePreview() + " " + unread);
            }

            @Override
            public void onConversationUnchanged(String id, MessagePreview preview, int unread) {
            }

            @Override
            public void onSyncHistoryComplete() {
                reported.add("complete");
            }
        });
        await(() -> reported.size() == 2);
        // m1 is seen, so m2 and m3 are unread: the count is 2, the preview comes from m3, and
        // completion is reported after the change.
        assertEquals("[third 2, complete]", reported.toString());
        // The same count is also persisted in the stored preview entity.
        assertEquals(2, LastMsgPreviewEntity.get(cid).getUnreadCount());
    }
}
