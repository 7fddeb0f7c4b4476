/*
 * Exercises the lobby's friend list against the fake server, a test MQTT client and the push
 * handler. Each test seeds data through the support helpers, opens the friend tab, and then polls
 * rows until their text or visibility matches, because every update reaches the list
 * asynchronously. The fields give each test its own account, friend and conversation id, so rows
 * left by other tests cannot match. The shared MQTT controller is cleaned up after each test so
 * that its connection does not carry into the next one.
 */
package me.selledex.screens;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selledex.FirebaseMessagingHandler;
import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.broadcast.MqttController;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.store.FirebaseMessageApi;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.UserProfileFragment;
import me.selledex.fragments.maintab.FriendListFragment;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.PersonalMessageList;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.MqttTestClient;
import me.selledex.support.RealmTestSupport;
import me.selledex.support.LobbyScreens;
import me.selledex.support.ConversationScreens;
import me.selledex.support.FriendScreens;
import me.selledex.support.ViewData;
import me.selledex.util.MqttHelper;
import me.selledex.view.adapter.FirebaseFriendListAdapter;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.ServerResult;

/**
 * The friend tab lists a friend's chat with the preview and unread count of what the
 * friend sends, over the broker or announced by a push; a tap opens the chat, whose reading clears
 * the count; a tap on the avatar opens the friend's profile; the row shows the chat's mute mark.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Random suffixes make every id unique for each test instance, even though the server and
     * local stores are shared between tests.
     */
    private final String account = "me-" + UUID.randomUUID();
    private final String friend = "friend-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
    }

    @After
    public void tearDown() {
        // The controller is a shared instance, so without this cleanup its connection and
        // subscriptions would leak into the next test.
        MqttController.getInstance().cleanUp();
    }

    @Test
    public void friendListOpensChatAndProfile() throws Exception {
        // friendTab has already waited for the friend's row, so the list used below is populated.
        MainActivity activity = friendTab();
        RecyclerView list = list(activity);

        // the friend's two quick messages reach the open list over the broker, each counted once
        // though the first comes twice
        ConversationScreens.until(() -> MqttHelper.getInstance().isConnected());
        // The second client publishes as the friend on the conversation's topic, once the app's
        // own client is connected and can receive.
        MqttTestClient other = new MqttTestClient();
        // The same JSON with identifier m-0 is published twice, so the expected count of 2 is m-0
        // once plus m-1; a duplicate counted twice would give 3.
        String hello = MessageInfo.formatTextMessage(cid, friend, "hello").setIdentifier("m-0").toJson();
        other.publish("MessageList/" + cid, hello);
        other.publish("MessageList/" + cid, hello);
        other.publish("MessageList/" + cid, MessageInfo.formatTextMessage(cid, friend, "hi from Dan").setIdentifier("m-1").toJson());
        other.close();
        // The preview shows the last message, so waiting for its text means all three publishes
        // have been handled.
        ConversationScreens.text(list, "hi from Dan");
        assertEquals("2", unread(list).getText().toString());

        // A click on the row's item view opens the chat, and its conversation_id argument must be
        // this friend's cid.
        LobbyScreens.row(list, 0).itemView.performClick();
        HostScreens.waitFor(activity, "RlmConversationFragment");
        assertEquals(cid, activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getArguments().getString("conversation_id"));
        ConversationScreens.text(activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getView(), "hi from Dan");

        // After the chat has been read, the unread badge is hidden rather than set to zero, so the
        // wait is on its visibility.
        activity.onBackPressed();
        HostScreens.waitFor(activity, MainTabFragment.TAG);
        ConversationScreens.until(() -> unread(list).getVisibility() == View.GONE);
        // The avatar view, not the row itself, carries the profile action; the profile is checked
        // by the friend's display name.
        LobbyScreens.row(list, 0).itemView.findViewById(R.id.collapsed_picture).performClick();
        HostScreens.waitFor(activity, UserProfileFragment.TAG);
        ConversationScreens.text(activity.getSupportFragmentManager().findFragmentByTag(UserProfileFragment.TAG).getView(), "Dan");
    }

    // Previews that come (first messages) or change (next ones) together, before the list
    // hears of either, each reach their row.
    @Test
    public void previewsChangedTogetherEachReachTheirRow() throws Exception {
        // A second friend with its own conversation, so two previews can change in the same step.
        String friend2 = "friend-" + UUID.randomUUID(), cid2 = "c-" + UUID.randomUUID();
        FriendScreens.friend(account, friend2, "Fred", cid2);
        RecyclerView list = list(friendTab());
        ConversationScreens.text(list, "Fred");
        ConversationScreens.until(() -> MqttHelper.getInstance().isConnected());
        MqttTestClient other = new MqttTestClient();
        // The first round gives each conversation its first preview; the second round replaces
        // both previews, covering the "come" and "change" cases in turn.
        for (String word : new String[] {"hello", "later"}) {
            // The first lambda publishes to both conversations and waits until both messages are
            // stored; the second lambda states what both preview entities must then point to.
            RealmTestSupport.previewsAtOnce(() -> {
                other.publish("MessageList/" + cid, MessageInfo.formatTextMessage(cid, friend, word + " Dan").setIdentifier(word + "-0").toJson());
                other.publish("MessageList/" + cid2, MessageInfo.formatTextMessage(cid2, friend2, word + " Fred").setIdentifier(word + "-1").toJson());
                ConversationScreens.until(() -> !RealmTestSupport.rows(PersonalMessageList.class, "identifier", word + "-0").isEmpty()
                        && !RealmTestSupport.rows(PersonalMessageList.class, "identifier", word + "-1").isEmpty());
                // The lambda is a callable, so it has to return a value even though nothing reads
                // it.
                return null;
            }, () -> (word + "-0").equals(LastMsgPreviewEntity.get(cid).getMessageId())
                    && (word + "-1").equals(LastMsgPreviewEntity.get(cid2).getMessageId()));
            // Both rows must show the new text, not only the one whose change was heard first.
            ConversationScreens.text(list, word + " Dan");
            ConversationScreens.text(list, word + " Fred");
        }
        other.close();
    }

    // Scrolled to its end, the list shows a friend whose profile can't be found with no other
    // friend's name.
    @Test
    public void aFriendWithoutProfileShowsNoOtherName() throws Exception {
        // Nine named friends plus the one without a profile give ten rows, so the list has to be
        // scrolled to reach the last of them.
        for (int i = 1; i <= 9; i++) {
            FriendScreens.friend(account, "f-" + i, "Friend " + i, "c-" + i);
        }
        // The other participant, f-gone, has no friend record and so no profile to show.
        ViewData.conversation(account, new ConversationListInfo().setIdentifier("c-gone")
                .setType("friend").setParticipantIDs(Arrays.asList(account, "f-gone")));
        MainActivity activity = FriendScreens.lobby(account, "c-gone");
        HostScreens.click(activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getView(), R.string.main_tab_friends);
        RecyclerView list = list(activity);
        // All ten rows have to be in the adapter before the search below, which would otherwise
        // read past the items loaded so far.
        ConversationScreens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        FirebaseFriendListAdapter adapter = (FirebaseFriendListAdapter) list.getAdapter();
        int gone = 0;
        while (!"c-gone".equals(adapter.getItem(gone).getIdentifier())) gone++;
        // The lambda below needs an effectively final copy of the loop variable.
        final int row = gone;
        // Each poll scrolls 50 pixels until the row is bound, so its views are recycled from rows
        // that showed other friends' names.
        ConversationScreens.until(() -> {
            list.scrollBy(0, 50);
            return list.findViewHolderForAdapterPosition(row) != null;
        });
        // An empty name shows the recycled view's previous name was cleared rather than left in
        // place.
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.collapsed_name)).getText().toString());
    }

    // A message that only a push announces is fetched, and shows on the friend's row.
    @Test
    public void pushedMessageReachesTheRow() throws Exception {
        RecyclerView list = list(friendTab());
        // the friend's app posts it to the server, which pushes it to this device
        final boolean[] posted = {false};
        // posted is a one-element array so the anonymous callback can set it; onError leaves it
        // false, so a failed post keeps the wait below from ending.
        FirebaseMessageApi.getInstance().pushBackend(MessageInfo.formatTextMessage(cid, friend, "see you at eight").setIdentifier("m-9"),
                new BackendApi.ResultCallback<ServerResult>() {
                    public void onResult(ServerResult result) { posted[0] = true; }
                    public void onError(int code, String error) { }
                });
        ConversationScreens.until(() -> posted[0]);
        // The push data names the message m-9 posted above, its sender, and the conversation as a
        // ConversationList path rather than the bare id.
        Map<String, String> push = new HashMap<>();
        push.put("messageID", "m-9");
        push.put("sender", friend);
        push.put("conversation_id", "ConversationList/" + cid);
        push.put("message", "see you at eight");
        // setupService builds the messaging service through its lifecycle; the push is then
        // delivered by calling onMessageReceived directly.
        Robolectric.setupService(FirebaseMessagingHandler.class).onMessageReceived(new RemoteMessage("fcm-sender", push));
        ConversationScreens.text(list, "see you at eight");
        // Only the pushed message is unread, so the count is 1.
        assertEquals("1", unread(list).getText().toString());
    }

    // A mute from another device marks the friend's row; a list that swaps it for another
    // conversation takes the mark away.
    @Test
    public void muteFromAnotherDeviceMarksTheRow() throws Exception {
        RecyclerView list = list(friendTab());
        // The mute list is written straight into the database, the way another device's write
        // would arrive; position 0 is the only row.
        FirebaseTestSupport.im("SelledexIM/MuteList/" + account).setValue(Arrays.asList(cid));
        ConversationScreens.until(() -> mute(list).getVisibility() == View.VISIBLE);
        // Replacing the list with another conversation's id, instead of deleting it, has to clear
        // this row's mark.
        FirebaseTestSupport.im("SelledexIM/MuteList/" + account).setValue(Arrays.asList("c-other"));
        ConversationScreens.until(() -> mute(list).getVisibility() == View.GONE);
    }

    /** The lobby's friend tab, once it lists the friend. */
    private MainActivity friendTab() throws Exception {
        // The friend record is written before the lobby opens, so the first load already includes
        // it.
        FriendScreens.friend(account, friend, "Dan", cid);
        MainActivity activity = FriendScreens.lobby(account, cid);
        HostScreens.click(activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getView(), R.string.main_tab_friends);
        // Waiting for the friend's name means each caller starts with row 0 present.
        ConversationScreens.text(list(activity), "Dan");
        return activity;
    }

    /**
     * Looked up again on each call, so it keeps working after the lobby's fragments change.
     */
    private static RecyclerView list(MainActivity activity) throws Exception {
        return (RecyclerView) LobbyScreens.find(activity, FriendListFragment.class).getView().findViewById(R.id.list);
    }

    /**
     * findViewHolderForAdapterPosition returns null while row 0 is not laid out, so this is used
     * only after friendTab has shown the row.
     */
    private static View mute(RecyclerView list) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status_icon);
    }

    private static TextView unread(RecyclerView list) {
        // The badge holds the count as text, which the tests compare as a string such as "2".
        return (TextView) LobbyScreens.row(list, 0).itemView.findViewById(R.id.collapsed_unread_count);
    }
}
