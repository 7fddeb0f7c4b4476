package me.selledex.screens;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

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
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.UserProfileFragment;
import me.selledex.fragments.maintab.FriendListFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.Screens1;
import me.selledex.support.Screens2;
import me.selledex.support.Screens3;

/**
 * J9: the friend tab lists a friend's chat; a tap opens the chat, a tap on the avatar the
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

        Screens1.row(list, 0).itemView.performClick();
        HostScreens.waitFor(activity, "RlmConversationFragment");
        assertEquals(cid, activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getArguments().getString("conversation_id"));

        activity.onBackPressed();
        HostScreens.waitFor(activity, MainTabFragment.TAG);
        Screens1.row(list, 0).itemView.findViewById(R.id.collapsed_picture).performClick();
        HostScreens.waitFor(activity, UserProfileFragment.TAG);
        Screens2.text(activity.getSupportFragmentManager().findFragmentByTag(UserProfileFragment.TAG).getView(), "Dan");
    }
}
