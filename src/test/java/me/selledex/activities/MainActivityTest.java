/*
 * Robolectric tests drive MainActivity through start-up and account paths: the splash handing over
 * to sign-in, account deletion, upload of buffered analytics, a conversation opened from a
 * notification intent, and the community rule popup. Most tests sign in through HostScreens first
 * and reach the main tabs with HostScreens.lobby. Tests that need HTTP answers start a GameServer
 * and stop it in finally, so a failed assertion does not leave it running into the next test.
 * Screens are found by fragment tag, and the main looper is idled or polled so that posted work
 * runs before each assertion.
 */
package me.selledex.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import me.selledex.OpenConversationReceiver;
import me.selledex.R;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.cache.ConversationCache;
import me.selledex.cache.PersonalTable;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.content.UpdateHelper;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.SystemRule;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.fragments.FeatureSlideFragment;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.WelcomeFragment;
import me.selledex.fragments.popup.PrimaryPopupFragment;
import me.selledex.fragments.popup.SystemPopupFragment;
import me.selledex.fragments.popup.system.SystemRuleFragment;
import me.selledex.stubs.server.GameServer;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.ConversationScreens;
import me.selledex.util.SharedPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The launcher shows the splash over the two popup hosts, then the sign-in screen.
    @Test
    public void startShowsSplashThenWelcome() {
        // Prefs are cleared first so that a sign-in stored by another test cannot send the start
        // straight past the welcome screen.
        SharedPrefs.clearAll(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create through resume, and idling the looper runs the fragment transactions
        // posted during it, so the popup hosts and the splash are attached before they are looked
        // up.
        shadowOf(activity.getMainLooper()).idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("SystemPopupFragment") instanceof SystemPopupFragment);
        assertTrue(fm.findFragmentByTag("PrimaryPopupFragment") instanceof PrimaryPopupFragment);
        assertTrue(fm.findFragmentByTag(FeatureSlideFragment.TAG).isResumed());

        // Two seconds of looper time let the splash's delayed step run. Afterwards the back stack
        // holds only the welcome entry, so back cannot return to the splash.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(fm.findFragmentByTag(WelcomeFragment.TAG) instanceof WelcomeFragment);
        assertTrue(fm.findFragmentByTag(WelcomeFragment.TAG).isResumed());
    }

    // A confirmed account deletion is posted, the device forgets the account and the
    // sign-in screen returns.
    @Test
    public void deletedAccountReturnsToWelcome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameServer server = GameServerRule.start();
        try {
            HostScreens.signIn("user-1");
            MainActivity activity = HostScreens.lobby();

            // The activity reacts to the profile confirmation broadcast with type_delete_account,
            // so the test sends that broadcast directly instead of going through the profile
            // screen.
            LocalBroadcasts.getInstance().send(context, LocalBroadcasts.ProfileUpdateConfirmationAction.getIntent("type_delete_account"));
            HostScreens.waitFor(activity, WelcomeFragment.TAG);
            // The server keeps the delete_account request, and its JSON body must carry the
            // signed-in user's ID.
            assertEquals("user-1", server.last("firebase/v2/delete_account").json.get("userID").getAsString());
            // An empty MQTT password is how the test checks that the device dropped the account's
            // credentials.
            assertTrue(SharedPrefs.getMqttPwd(context).isEmpty());
            // One back stack entry means the welcome screen replaced the lobby rather than being
            // pushed over it.
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        } finally {
            server.stop();
        }
    }

    // Page stays buffered in an earlier session are uploaded once the main tabs show.
    @Test
    public void bufferedPageStaysUploadedInLobby() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final GameServer server = GameServerRule.start();
        try {
            HostScreens.signIn("user-1");
            // The page stay for c-1 is recorded before the lobby starts, so the upload has to come
            // from what was buffered and not from a visit in this session.
            AnalyticRecord.createPageStayFriend(context, "c-1");
            AnalyticRecord.logAnalytics4FriendConversation(context);
            HostScreens.lobby();
            // The upload is asynchronous, so the test polls the server's request log until the
            // analytic endpoint has been hit.
            ConversationScreens.until(() -> server.last("firebase/v2/games/analytic") != null);
            assertTrue(server.last("firebase/v2/games/analytic").body.contains("c-1"));
        } finally {
            server.stop();
        }
    }

    // A tapped notification's conversation opens once the user is in the main tabs.
    @Test
    public void notificationOpensConversationAfterSignIn() throws Exception {
        HostScreens.signIn("user-1");
        ((PersonalTable) ConversationCache.obtainInstance().getTable(PersonalTable.getTableName()))
                .upsert("c-1", new ConversationListInfo().setIdentifier("c-1").setType("friend"));
        // The intent carries the receiver's action and the conversation ID. The conversation was
        // put in the personal cache just before, so the activity can resolve c-1 once sign-in
        // reaches the main tabs.
        Intent tap = new Intent(OpenConversationReceiver.getConversationAction()).putExtra("conversation_id", "c-1");
        MainActivity activity = HostScreens.launch(tap);
        HostScreens.waitFor(activity, "RlmConversationFragment");
        // The opened conversation fragment's arguments hold the same ID, which shows that the one
        // from the intent was passed through.
        assertEquals("c-1", activity.getSupportFragmentManager().findFragmentByTag("RlmConversationFragment").getArguments().getString("conversation_id"));
    }

    // The community rule, written by the server, comes over the lobby until it is
    // accepted; the next start skips it and starts at once the grants sync that closing it starts.
    @Test
    public void systemRuleShownOverLobbyUntilAccepted() throws Exception {
        HostScreens.signIn("user-1");
        // The rule is written at the path built from UpdateHelper's provider chain plus Rule,
        // where the app reads it. The finally block removes it so later tests start without a
        // rule.
        DatabaseReference rule = FirebaseTestSupport.v1(FirebaseHelper.buildPath(UpdateHelper.getInstance(), "Rule"));
        rule.setValue(new SystemRule("Be kind."));
        try {
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = first.get();
            // Two seconds carry the start past the splash, and only then is the rule popup
            // awaited.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
            HostScreens.waitFor(activity, SystemRuleFragment.TAG);

            // Pressing got-it both dismisses the rule and sets the accepted flag that is checked
            // below.
            HostScreens.click(activity.getSupportFragmentManager().findFragmentByTag(SystemRuleFragment.TAG).getView(), R.string.user_action_confirm_got_it);
            HostScreens.waitFor(activity, MainTabFragment.TAG);
            assertTrue(SharedPrefs.isSystemRule(RuntimeEnvironment.getApplication()));
            // The first activity is torn down fully, so the second start begins fresh with the
            // flag already set.
            first.pause().stop().destroy();

            activity = HostScreens.lobby();
            // A pending grant (receive false) is written after the lobby shows. Because the rule
            // popup was skipped on this start, the grants sync must already be running for the
            // grant to appear.
            FirebaseTestSupport.im("SelledexIM/IdentityGrants/user-1/g1").setValue(ConversationScreens.map("type", 1, "creditType", 1, "creditCount", 10, "receive", false));
            final FragmentManager popups = activity.getSupportFragmentManager().findFragmentByTag("PrimaryPopupFragment").getChildFragmentManager();
            // The grant popup appears in PrimaryPopupFragment's child fragment manager, not the
            // activity's, while the main tabs stay on top.
            ConversationScreens.until(() -> popups.findFragmentByTag("CreditGrantFragment") != null);
            assertEquals(MainTabFragment.TAG, HostScreens.top(activity));
        } finally {
            rule.removeValue();
        }
    }
}
