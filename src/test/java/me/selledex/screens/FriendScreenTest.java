package me.selledex.screens;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.broadcast.MqttController;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.UserProfileFragment;
import me.selledex.fragments.maintab.FriendListFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.MqttTestClient;
import me.selledex.support.Screens1;
import me.selledex.support.Screens2;
import me.selledex.support.Screens3;
import me.selledex.util.MqttHelper;

/**
 * J9 and J20: the friend tab lists a friend's chat with the preview and unread count of what the
 * friend sends; a tap opens the chat, whose reading clears the count; a tap on the avatar opens the
 * friend's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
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
        MqttController.getInstance().cleanUp();
    }

    @Test
    public void friendListOpensChatAndProfile() throws Exception {
        Screens3.friend(account, friend, "Dan", cid);
        MainActivity activity = Screens3.lobby(account, cid);
        HostScreens.click(activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getView(), R.string.main_tab_friends);
        RecyclerView list = (RecyclerView) Screens1.find(activity, FriendListFragment.class).getView().findViewById(R.id.list);
        Screens2.text(list, "Dan");

        // the friend's message reaches the open list over the broker
        Screens2.until(() -> MqttHelper.getInstance().isConnected());
        MqttTestClient other = new MqttTestClient();
        other.publish("MessageList/" + cid, MessageInfo.formatTextMessage(cid, friend, "hi from Dan").setIdentifier("m-1").toJson());
        other.close();
        Screens2.text(list, "hi from Dan");
        assertEquals("1", unread(list).getText().toString());

        Screens1.row(list, 0).itemView.performClick();
        HostScreens.waitFor(activity, "RlmConversationFragment");
        assertEquals(cid, activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getArguments().getString("conversation_id"));
        Screens2.text(activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getView(), "hi from Dan");

        activity.onBackPressed();
        HostScreens.waitFor(activity, MainTabFragment.TAG);
        Screens2.until(() -> unread(list).getVisibility() == View.GONE);
        Screens1.row(list, 0).itemView.findViewById(R.id.collapsed_picture).performClick();
        HostScreens.waitFor(activity, UserProfileFragment.TAG);
        Screens2.text(activity.getSupportFragmentManager().findFragmentByTag(UserProfileFragment.TAG).getView(), "Dan");
    }

    private static TextView unread(RecyclerView list) {
        return (TextView) Screens1.row(list, 0).itemView.findViewById(R.id.collapsed_unread_count);
    }
}
