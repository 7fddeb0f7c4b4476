/*
 * Runs a new user's sign-in with a referral code. Prefs are cleared and MainActivity is built and
 * idled. The test taps sign-in on the welcome screen and types a code into the
 * InputReferralFragment prompt. It then waits for the onboarding screen and checks that the stub
 * server's last referral_code request carried both the typed code and the signed-in user id.
 */
package me.selledex.screens;

import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.fragments.RlmOnboardingFragment;
import me.selledex.fragments.WelcomeFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.LobbyScreens;
import me.selledex.util.SharedPrefs;

import static me.selledex.support.HostScreens.click;
import static me.selledex.support.HostScreens.waitFor;
import static me.selledex.support.LobbyScreens.editText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewUserReferralTest {

    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing every pref leaves the activity with no stored sign-in, so the welcome screen is
        // the one expected at start.
        SharedPrefs.clearAll(context);
    }


    // A new user enters a friend's code in the prompt after sign-in; it is sent for the new
    // account and the onboarding follows.
    @Test
    public void newUserEntersCode() throws Exception {
        LobbyScreens.freshBroadcasts();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by two seconds, so that posted and delayed startup work
        // runs before the welcome screen is awaited.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(activity, WelcomeFragment.TAG);
        click(activity.getSupportFragmentManager().findFragmentByTag(WelcomeFragment.TAG).getView(), R.string.welcome_sign_in);
        // The referral prompt is expected right after sign-in, before any onboarding.
        waitFor(activity, "InputReferralFragment");

        View prompt = activity.getSupportFragmentManager().findFragmentByTag("InputReferralFragment").getView();
        editText(prompt).setText("FRIEND7");
        prompt.findViewById(R.id.input_action).performClick();
        waitFor(activity, RlmOnboardingFragment.TAG);
        assertEquals("FRIEND7", backend.server.last("firebase/v2/referral_code").params.get("referral_code"));
        // The user id is read from prefs after the flow, so the check compares against whatever id
        // the sign-in stored.
        assertEquals(SharedPrefs.getUserId(activity), backend.server.last("firebase/v2/referral_code").params.get("user_id"));
    }
}
