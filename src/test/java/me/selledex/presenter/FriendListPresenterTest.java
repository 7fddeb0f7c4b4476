/*
 * Tests the friend tab's presenter. One friend conversation and the friend's identity are stored,
 * then the presenter is given its two sync controllers and loads the list. A preview written for
 * that conversation must reach the view with its id and unread count. Blocking the conversation
 * must empty the list and send the friend's id to the block-list endpoint.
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

import me.selledex.broadcast.MessageSyncController;
import me.selledex.broadcast.PersonalMessageSyncController;
import me.selledex.conversation.ConversationItem;
import me.selledex.conversation.PersonalConversation;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.support.ViewData;
import me.selledex.firebase.store.Identity;
import me.selledex.mvp.FriendListContract;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.support.GameServerRule;

/**
 * The friend tab lists the friends' conversations from the database, shows a new preview with
 * its unread count, and a blocked friend leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListPresenterTest {

    private final String account = "me-" + UUID.randomUUID();
    private final String friend = "friend-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        ViewData.signIn(account);
    }

    /**
     * Both list callbacks store the items, so the waits below see the list whichever one the
     * presenter calls.
     */
    private static class FriendsView implements FriendListContract.FriendListView {
        List<ConversationItem> list;
        String previewId;
        int unread;

        public void onViewInit() { }
        public void onListChanged(List<ConversationItem> items) { list = items; }
        public void onListUnchanged(List<ConversationItem> items) { list = items; }
        public void onConversationPreviewChanged(String id, MessagePreview preview, int unreadCount) {
            previewId = id;
            unread = unreadCount;
        }
    }

    @Test
    public void listsPreviewsAndBlocksAFriend() throws Exception {
        Identity.getInstance().updateIdentity(friend, new UserIdentity().setIdentityID(friend).setDisplayName("Dan"), null);
        ViewData.conversation(account, new ConversationListInfo().setIdentifier(cid)
                .setType("friend").setParticipantIDs(Arrays.asList(account, friend)));

        final FriendsView view = new FriendsView();
        final FriendListPresenter presenter = new FriendListPresenter();
        presenter.attachView(view);
        // The two syncers are set in the chain before loadFriends runs.
        presenter.setConversationSyncer(new MessageSyncController())
                .setProtocolSyncer(new PersonalMessageSyncController())
                .loadFriends();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return null != view.list && 1 == view.list.size(); }
        });
        assertEquals(cid, view.list.get(0).getIdentifier());

        // Writing the preview to the store is what should make the presenter call
        // onConversationPreviewChanged.
        LastMsgPreviewEntity.update(cid, new MessagePreview().setConversationId(cid).setMessageId("m-1")
                .setSenderId(friend).setMessagePreview("hi").setUnreadCount(3), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return cid.equals(view.previewId); }
        });
        // The unread count of 3 in the preview is passed on unchanged.
        assertEquals(3, view.unread);

        // The cast holds for this item because it was stored as a friend conversation.
        presenter.blockConversation(0, (PersonalConversation) view.list.get(0));
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return view.list.isEmpty(); }
        });
        // The server must have received the friend's id under blockList.
        assertEquals(friend, backend.server.last("firebase/v2/actions/block_list").json.get("blockList").getAsString());
        // Releases the presenter once the test is done with it.
        presenter.onDestroy();
    }
}
