/*
 * Tests opening a conversation from a notification tap. A signed-in account with one game
 * conversation is seeded, and the host activity is started and waited on until the lobby shows.
 * The conversation-open broadcast is then sent with the conversation id, and the receiver is
 * expected to start an activity with the same action. That intent is delivered to the running host
 * through pause, newIntent and resume. The test then waits for a resumed
 * FirebaseConversationFragment whose argument is this conversation's id.
 */
package me.selledex.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import me.selledex.OpenConversationReceiver;
import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.fragments.FirebaseConversationFragment;
import me.selledex.fragments.MainTabFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.ConversationScreens;
import me.selledex.support.ViewData;
import me.selledex.util.SharedPrefs;

/**
 * A tapped notification's broadcast brings the host up with its intent, and the host opens
 * that conversation over the lobby.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final String me = "me-" + UUID.randomUUID();
    private final String cid = "c-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        // Prefs are cleared first, then given only the MQTT password and the signed-in user, so no
        // state is left from earlier tests.
        SharedPrefs.clearAll(context);
        SharedPrefs.setMqttPwd(context, "pwd");
        ViewData.signIn(me);
    }


    @Test
    public void tapOpensTheConversation() throws Exception {
        ViewData.game("quiz", "bot-1", "Quiz");
        ViewData.conversation(me, new ConversationListInfo().setIdentifier(cid).setType("game").setGameType("quiz").setProtocol("restful"));
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        // The broadcast is sent only once the app holds this conversation's info and the lobby is
        // showing.
        ConversationScreens.until(() -> ConversationListInfo.getConversationInfo(cid) != null);
        ConversationScreens.waitFor(host.get(), MainTabFragment.TAG);

        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(OpenConversationReceiver.getConversationAction()).setPackage(context.getPackageName()).putExtra("conversation_id", cid));
        // Robolectric records started activities on the application shadow instead of launching
        // them, so the test polls there for the intent.
        ConversationScreens.until(() -> shadowOf(context).peekNextStartedActivity() != null);
        Intent open = shadowOf(context).getNextStartedActivity();
        assertEquals(OpenConversationReceiver.getConversationAction(), open.getAction());

        // Replays an already running host receiving a new intent: paused, handed the intent, then
        // resumed and post-resumed.
        MainActivity activity = host.pause().newIntent(open).resume().postResume().get();
        // a first visit: the game's intro comes over the opened conversation
        ConversationScreens.until(() -> activity.getSupportFragmentManager().findFragmentByTag(FirebaseConversationFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(FirebaseConversationFragment.TAG).isResumed());
        // The conversation id must arrive unchanged from the broadcast extra, through the started
        // intent, into the fragment's arguments.
        assertEquals(cid, activity.getSupportFragmentManager().findFragmentByTag(FirebaseConversationFragment.TAG)
                .getArguments().getString(FirebaseConversationFragment.KEY_CONVERSATION_ID));
    }
}
