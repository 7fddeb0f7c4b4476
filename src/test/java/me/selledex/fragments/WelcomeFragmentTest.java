/*
 * Robolectric tests cover the sign-in screen's ways in: a fresh device registration followed by
 * the onboarding bot chat, a start that is already signed in, and a Facebook login bound to an
 * existing account. Prefs are cleared before each test, so every start is a first run unless the
 * test signs in itself. The GameServerRule field answers the HTTP calls and keeps the requests
 * that the assertions inspect. The onboarding test talks to the app over MQTT through
 * MqttTestClient, publishing the bot's messages and watching for the user's reply.
 */
package me.selledex.fragments;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.model.MessagePartInfo;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;
import me.selledex.support.MqttTestClient;
import me.selledex.support.ConversationScreens;
import me.selledex.support.ViewData;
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

    // A new device signs in, skips the referral prompt, then talks with the onboarding bot
    // until it unlocks the lobby.
    @Test
    public void newDeviceSignsInThenOnboards() throws Exception {
        // The onboarding game, its bot and the bot's display name are set up first, and the name
        // is checked on screen further down.
        ViewData.game("onboarding", "bot-ob", "Roo");
        // The onboarding conversation ID is ob- plus the device's unique ID, so the bot's topic is
        // known before the app creates the conversation.
        String cid = "ob-" + CommonUtil.getUniqueId(context);
        // The client is created before the launch so it is already on the topic when the app
        // starts sending.
        MqttTestClient bot = new MqttTestClient("MessageList/" + cid);
        MainActivity activity = launch(null);
        waitFor(activity, WelcomeFragment.TAG);
        click(activity.getSupportFragmentManager().findFragmentByTag(WelcomeFragment.TAG).getView(), R.string.welcome_sign_in);

        waitFor(activity, "InputReferralFragment");
        // Registration sends the device's unique ID, and a non-empty MQTT password shows that
        // credentials were stored.
        assertEquals(CommonUtil.getUniqueId(context), backend.server.last("firebase/v2/registrations").params.get("deviceID"));
        assertFalse(SharedPrefs.getMqttPwd(context).isEmpty());

        // Backing out of the referral prompt skips it and moves on to onboarding, which keeps its
        // data in prefs.
        activity.onBackPressed();
        waitFor(activity, RlmOnboardingFragment.TAG);
        assertFalse(SharedPrefs.getOnboardingData(context).isEmpty());

        View screen = activity.getSupportFragmentManager().findFragmentByTag(RlmOnboardingFragment.TAG).getView();
        // The first bot message goes to the Onboarding-prefixed topic, while the unlock message
        // below goes to the plain MessageList topic.
        bot.publish("Onboarding/MessageList/" + cid, MessageInfo.formatTextMessage(cid, "bot-ob", "Hi, new friend").setIdentifier("m-1").toJson());
        ConversationScreens.text(screen, "Hi, new friend");
        ConversationScreens.text(screen, "Roo");
        ((EditText) screen.findViewById(R.id.text_input)).setText("Hello Roo");
        screen.findViewById(R.id.button_send).performClick();
        // The app must publish the typed reply on the conversation's message list topic.
        ConversationScreens.until(() -> bot.find("MessageList/" + cid, "Hello Roo") != null);
        // The hidden unlock-lobby message adds nothing readable to the chat but makes the
        // toolbar's left button appear, and that button leads to the main tabs.
        bot.publish("MessageList/" + cid, MessageInfo.formatHiddenMessage(cid, "bot-ob", MessagePartInfo.MIME_HIDDEN_UNLOCK_LOBBY).setIdentifier("m-2").toJson());
        ConversationScreens.until(() -> screen.findViewById(R.id.toolbar_button_left).isShown());
        screen.findViewById(R.id.toolbar_button_left).performClick();
        waitFor(activity, MainTabFragment.TAG);
        bot.close();
    }

    // A signed-in user goes straight on to the main tabs, which are then the only screen.
    @Test
    public void signedInUserEntersLobby() throws Exception {
        HostScreens.signIn(null);
        MainActivity activity = lobby();
        // One back stack entry with the main tabs on top shows that the welcome screen never
        // stayed underneath.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(MainTabFragment.TAG, top(activity));
    }

    // From the profile's Facebook row, the user logs in to Facebook and its token is bound to
    // the signed-in account, which a later Facebook sign-in of the same user reaches.
    @Test
    public void facebookTokenBindsToAccount() throws Exception {
        HostScreens.signIn("user-1");
        // With the profile Facebook login flag set, the Facebook button binds the token to the
        // signed-in account instead of signing in, and the flag is cleared once that is done.
        SharedPrefs.setProfileFacebookLogin(context, true);
        MainActivity activity = launch(null);
        waitFor(activity, WelcomeFragment.TAG);
        click(activity.getSupportFragmentManager().findFragmentByTag(WelcomeFragment.TAG).getView(), R.string.welcome_facebook);

        waitFor(activity, MainTabFragment.TAG);
        AccessToken token = AccessToken.getCurrentAccessToken();
        // The bind request carries the signed-in user ID and the current access token, and the
        // Facebook user ID is kept in prefs as well.
        assertEquals("user-1", backend.server.last("firebase/v2/registrations/bind").params.get("userID"));
        assertEquals(token.getToken(), backend.server.last("firebase/v2/registrations/bind").params.get("token"));
        assertEquals(token.getUserId(), SharedPrefs.getFacebookId(context));
        assertFalse(SharedPrefs.isProfileFacebookLogin(context));

        // with the app's data cleared, the same Facebook user signs in to that account again
        SharedPrefs.clearAll(context);
        // Clearing the current token means the next press cannot reuse the one just bound.
        AccessToken.setCurrentAccessToken(null);
        activity = launch(null);
        waitFor(activity, WelcomeFragment.TAG);
        click(activity.getSupportFragmentManager().findFragmentByTag(WelcomeFragment.TAG).getView(), R.string.welcome_facebook);
        waitFor(activity, MainTabFragment.TAG);
        // The account reached through Facebook alone must be user-1, the one bound above.
        assertEquals("user-1", SharedPrefs.getUserId(context));
    }
}
