package me.selledex.fragments;

import android.content.Context;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.util.CommonUtil;
import me.selledex.util.SharedPrefs;

import static me.selledex.support.HostScreens.click;
import static me.selledex.support.HostScreens.launch;
import static me.selledex.support.HostScreens.lobby;
import static me.selledex.support.HostScreens.top;
import static me.selledex.support.HostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest {

    @Rule
    public final GameServerRule backend = new GameServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearPrefs() {
        SharedPrefs.clearAll(context);
    }

    // J2: a new device signs in, gets the referral prompt, then its onboarding conversation.
    @Test
    public void newDeviceSignsInThenOnboards() throws Exception {
        MainActivity activity = launch(null);
        waitFor(activity, WelcomeFragment.TAG);
        click(activity.getSupportFragmentManager().findFragmentByTag(WelcomeFragment.TAG).getView(), R.string.welcome_sign_in);

        waitFor(activity, "InputReferralFragment");
        assertEquals(CommonUtil.getUniqueId(context), backend.server.last("firebase/v2/registrations").params.get("deviceID"));
        assertFalse(SharedPrefs.getMqttPwd(context).isEmpty());

        activity.onBackPressed();
        waitFor(activity, RlmOnboardingFragment.TAG);
        assertFalse(SharedPrefs.getOnboardingData(context).isEmpty());
    }

    // J2: a signed-in user goes straight on to the main tabs, which are then the only screen.
    @Test
    public void signedInUserEntersLobby() throws Exception {
        HostScreens.signIn(null);
        MainActivity activity = lobby();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(MainTabFragment.TAG, top(activity));
    }

    // J3: from the profile's Facebook row, the user logs in to Facebook and its token is bound to
    // the signed-in account.
    @Test
    public void facebookTokenBindsToAccount() throws Exception {
        HostScreens.signIn("user-1");
        SharedPrefs.setProfileFacebookLogin(context, true);
        MainActivity activity = launch(null);
        waitFor(activity, WelcomeFragment.TAG);
        click(activity.getSupportFragmentManager().findFragmentByTag(WelcomeFragment.TAG).getView(), R.string.welcome_facebook);

        waitFor(activity, MainTabFragment.TAG);
        AccessToken token = AccessToken.getCurrentAccessToken();
        assertEquals("user-1", backend.server.last("firebase/v2/registrations/bind").params.get("userID"));
        assertEquals(token.getToken(), backend.server.last("firebase/v2/registrations/bind").params.get("token"));
        assertEquals(token.getUserId(), SharedPrefs.getFacebookId(context));
        assertFalse(SharedPrefs.isProfileFacebookLogin(context));
    }
}
