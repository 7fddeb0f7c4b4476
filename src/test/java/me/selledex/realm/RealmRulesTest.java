/*
 * Pins down three rules. SyncHandlerFactory maps each conversation type to a list handler and a
 * sync handler. A live message list reports its changes through the recorder. The pending-request
 * flag follows push and remove. The live-list test pushes, updates and removes messages and
 * expects one event per write in a fixed format. It then calls RealmUtils.dispatchChanges with a
 * hand-built change set to show the order in which removals and insertions are reported.
 */
package me.selledex.realm;

import static me.selledex.support.RealmTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedCollectionChangeSet.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.UUID;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.realm.model.PendingRequestMessage;
import me.selledex.realm.model.RealmMsgListGameThemes;
import me.selledex.realm.model.RealmMsgListGameTopics;
import me.selledex.realm.sync.GameSyncHandler;
import me.selledex.realm.sync.GameThemesMessageListHandler;
import me.selledex.realm.sync.GameTopicsMessageListHandler;
import me.selledex.realm.sync.MessageListHandler;
import me.selledex.realm.sync.OnboardingMessageListHandler;
import me.selledex.realm.sync.OnboardingSyncHandler;
import me.selledex.realm.sync.PersonalMessageListHandler;
import me.selledex.realm.sync.PersonalSyncHandler;
import me.selledex.realm.sync.SyncHandlerFactory;
import me.selledex.realm.sync.TopicsSyncHandler;
import me.selledex.support.RealmTestSupport.Recorder;

/**
 * The rules the Realm conversations rest on: which list and sync handler a kind of conversation gets, and
 * how a live list reports its changes.
 */
@RunWith(RobolectricTestRunner.class)
public class RealmRulesTest {

    @Test
    public void handlersAreChosenByConversationType() {
        // "game" maps to the themes list handler and "theme" to the topics one; "my_roo" shares
        // the personal handler.
        assertTrue(SyncHandlerFactory.createHandlerWithId("game", "c") instanceof GameThemesMessageListHandler);
        assertTrue(SyncHandlerFactory.createHandlerWithId("theme", "c") instanceof GameTopicsMessageListHandler);
        assertTrue(SyncHandlerFactory.createHandlerWithId("my_roo", "c") instanceof PersonalMessageListHandler);
        assertTrue(SyncHandlerFactory.createHandlerWithId("onboarding", "ob-1") instanceof OnboardingMessageListHandler);
        // An unknown type gives null, not an exception, so callers must check the result.
        assertNull(SyncHandlerFactory.createHandlerWithId("test", "c"));
        // A handler can also be found from its Realm model class.
        assertTrue(SyncHandlerFactory.createHandlerByClass(RealmMsgListGameTopics.class, "c") instanceof GameTopicsMessageListHandler);
        assertTrue(SyncHandlerFactory.createHandler("game") instanceof GameSyncHandler);
        assertTrue(SyncHandlerFactory.createHandler("theme") instanceof TopicsSyncHandler);
        assertTrue(SyncHandlerFactory.createHandler("friend") instanceof PersonalSyncHandler);
        assertTrue(SyncHandlerFactory.createHandler("onboarding") instanceof OnboardingSyncHandler);
    }

    @Test
    public void liveListReportsTheWholeSetThenRanges() throws Exception {
        String cid = "game-" + UUID.randomUUID();
        final Recorder<RealmMsgListGameThemes> list = new Recorder<>();
        // observeMessagesSince returns the handler, which is used for the writes below.
        MessageListHandler handler = new GameThemesMessageListHandler(cid).observeMessagesSince(0, list);
        // Waits for the first full result, recorded as "set 0" because the list is empty.
        await(() -> list.results != null);
        // Two messages pushed in one call give a single event: add 0,2.
        handler.pushMessages(Arrays.asList(message(cid, "a", 1), message(cid, "c", 3)), null);
        await(() -> list.events.contains("add 0,2"));
        // createTime 2 sorts b between a (1) and c (3), so it is inserted at index 1.
        handler.pushMessage(message(cid, "b", 2), null);
        await(() -> list.events.contains("add 1,1"));
        // Pushing id c again with a new status updates the row at index 2 in place instead of
        // adding one.
        handler.pushMessage(message(cid, "c", 3).setSendStatus("send_failed"), null);
        await(() -> list.events.contains("change 2,1"));
        // Removing a at index 0 moves b to the head.
        handler.removeByIdentifier("a", null);
        await(() -> list.events.contains("remove 0,1"));
        assertEquals("[set 0, add 0,2, add 1,1, change 2,1, remove 0,1]", list.events.toString());
        assertEquals("b", list.results.get(0).getIdentifier());
        // For these messages the source id equals the identifier.
        assertEquals("b", list.results.get(0).getSourceId());

        Recorder<RealmMsgListGameThemes> direct = new Recorder<>();
        // The change set holds removals (0,1) and (4,2), one insertion (1,3) and no changes.
        RealmUtils.dispatchChanges(list.results, new OrderedCollectionChangeSet(
                new Range[]{new Range(0, 1), new Range(4, 2)}, new Range[]{new Range(1, 3)}, new Range[0]), direct);
        // Removals are dispatched from the highest index down, 4,2 before 0,1, so one removal
        // never shifts the indexes of the next; insertions come after all removals.
        assertEquals("[remove 4,2, remove 0,1, add 1,3]", direct.events.toString());
    }

    @Test
    public void answeredRequestIsNoLongerPending() throws Exception {
        final String cid = "game-" + UUID.randomUUID();
        MessageInfo request = message(cid, "q1", 1);
        // push and remove are asynchronous, so both results are awaited.
        PendingRequestMessage.push(request);
        await(() -> PendingRequestMessage.hasPendingRequest(cid));
        PendingRequestMessage.remove(cid);
        await(() -> !PendingRequestMessage.hasPendingRequest(cid));
    }

    /**
     * The identifier doubles as the text, and createTime decides the message's place in the list.
     */
    private static MessageInfo message(String cid, String id, double createTime) {
        MessageInfo message = MessageInfo.formatTextMessage(cid, "bot", id).setIdentifier(id);
        message.setCreateTime(createTime);
        return message;
    }
}
