/*
 * Checks the new-friend popup. A friend and a conversation are seeded and the lobby is opened.
 * Then a friend-list entry with popup set to false is written straight to the database, as the
 * game's server would write it. The test clicks the NewFriendAddedFragment's button, waits for the
 * conversation screen and checks its conversation id argument. Finally it reads the entry's popup
 * field once, to confirm the app set it to true.
 */
package me.selledex.screens;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.broadcast.MqttController;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.store.FriendList;
import me.selledex.fragments.popup.primary.NewFriendAddedFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.HostScreens;
import me.selledex.support.LobbyScreens;
import me.selledex.support.FriendScreens;
import me.selledex.util.FirebaseUrlHelper;

/**
 * A friend made in a game pops up over the lobby, and its button opens the chat with them.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendScreenTest {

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
        // MqttController is reached through getInstance, so its state would carry into the next
        // test unless it is cleaned up here.
        MqttController.getInstance().cleanUp();
    }

    @Test
    public void newFriendPopupOpensTheChat() throws Exception {
        FriendScreens.friend(account, friend, "Dan", cid);
        MainActivity activity = FriendScreens.lobby(account, cid);

        // the game's server adds the friend met in a game, not yet shown
        Map<String, Object> added = new HashMap<>();
        added.put("conversationID", cid);
        added.put("metVia", "game");
        added.put("metViaUID", "quiz");
        // popup false marks the entry as not yet shown; the last assertion expects the app to flip
        // it to true once the popup has been used.
        added.put("popup", false);
        // The entry is written after the lobby is already up, so it arrives as a change the
        // running app sees rather than as part of its first load.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference()
                .child(FirebaseHelper.buildPath(FriendList.getInstance(), account, friend)).setValue(added);

        // The popup is expected to appear over the lobby without any navigation, as a result of
        // the database write alone.
        Fragment popup = LobbyScreens.find(activity, NewFriendAddedFragment.class);
        popup.getView().findViewById(R.id.btn_center).performClick();
        HostScreens.waitFor(activity, "RlmConversationFragment");
        assertEquals(cid, activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getArguments().getString("conversation_id"));
        // The single-value read completes asynchronously, so FirebaseTestSupport.idle runs before
        // the recorded snapshot is checked.
        final FirebaseTestSupport.Recorder shown = new FirebaseTestSupport.Recorder();
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference()
                .child(FirebaseHelper.buildPath(FriendList.getInstance(), account, friend, "popup")).addListenerForSingleValueEvent(shown);
        FirebaseTestSupport.idle();
        // The expected value is a boxed true, because getValue returns the snapshot's value as an
        // Object.
        assertEquals(true, shown.last().getValue());
    }
}
