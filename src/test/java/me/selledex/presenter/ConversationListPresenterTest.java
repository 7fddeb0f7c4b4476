/*
 * Tests the blocked-users list of ConversationListPresenter. Two friend conversations are stored
 * for the signed-in account, only one of them blocked, and the friend's display name is set in
 * Identity. The presenter must list only the blocked conversation and resolve its user on request.
 * Unblocking must send the friend's id to the block-list endpoint and report position 0. A second
 * load then shows an empty list, so the change also reached the stored data.
 */
package me.selledex.presenter;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.conversation.ConversationItem;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.support.ViewData;
import me.selledex.firebase.store.Identity;
import me.selledex.mvp.BlockedListContract;
import me.selledex.support.GameServerRule;

/**
 * The blocked users: the list holds the blocked friends only, and one is unblocked through the
 * server and the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListPresenterTest {

    /**
     * Random ids keep these rows apart from those written by other tests.
     */
    private final String account = "me-" + UUID.randomUUID();
    private final String friend = "friend-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        ViewData.signIn(account);
    }

    /**
     * Records what the presenter reports; unblocked starts at -1 because 0 is a real position.
     */
    private static class BlockedView implements BlockedListContract.ConversationListView {
        List<ConversationItem> list;
        UserIdentity actionUser;
        int unblocked = -1;

        public void onViewInit() { }
        public void onListChanged(List<ConversationItem> items) { list = items; }
        public void onListUnchanged(List<ConversationItem> items) { }
        public void onRequestConversationAction(int position, UserIdentity identity) { actionUser = identity; }
        public void onConversationUnblocked(int position) { unblocked = position; }
        public void onConversationDeleted(int position) { }
    }

    /** Opens the blocked users screen and waits for its list. */
    private ConversationListPresenter load(final BlockedView view) throws Exception {
        ConversationListPresenter presenter = new ConversationListPresenter();
        presenter.attachView(view);
        // The list arrives asynchronously, so the wait below polls until onListChanged has run.
        presenter.loadConversations();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return null != view.list; }
        });
        return presenter;
    }

    @Test
    public void listsTheBlockedFriendAndUnblocksHim() throws Exception {
        String blocked = "c-" + UUID.randomUUID();
        ViewData.conversation(account, new ConversationListInfo().setIdentifier(blocked)
                .setType("friend").setParticipantIDs(Arrays.asList(account, friend)).setIsBlocked(true));
        ViewData.conversation(account, new ConversationListInfo().setIdentifier("c-" + UUID.randomUUID())
                .setType("friend").setParticipantIDs(Arrays.asList(account, "friend-2")));
        // The name shown for the friend later comes from this identity entry.
        Identity.getInstance().updateIdentity(friend, new UserIdentity().setIdentityID(friend).setDisplayName("Cleo"), null);

        final BlockedView view = new BlockedView();
        ConversationListPresenter presenter = load(view);
        // Only the blocked conversation of the two is listed.
        assertEquals(1, view.list.size());
        assertEquals(blocked, view.list.get(0).getIdentifier());

        // The user behind position 0 is looked up asynchronously and handed back through
        // onRequestConversationAction.
        presenter.requestConversationAction(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return null != view.actionUser; }
        });
        assertEquals("Cleo", view.actionUser.getDisplayName());

        presenter.unblockConversation(0, view.actionUser);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return 0 == view.unblocked; }
        });
        // The server must have received the friend's id under unBlockList.
        assertEquals(friend, backend.server.last("firebase/v2/actions/block_list").json.get("unBlockList").getAsString());
        BlockedView reopened = new BlockedView();
        // A fresh presenter and view read the data again, so an empty list shows the unblock was
        // stored.
        load(reopened);
        assertEquals(0, reopened.list.size());
    }
}
