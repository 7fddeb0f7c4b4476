/*
 * Checks the popups the lobby raises from database nodes: the community rule after a sign-in in
 * this session, then an update notice and a block notice written while the lobby is open. The
 * device is registered with the backend first, so tapping sign-in finds an existing user, whose id
 * is kept for the block node. The update and block popups are looked up in the child fragment
 * manager of the fragment tagged SystemPopupFragment, not in the activity's own manager.
 */
package me.selledex.screens;

import static me.selledex.support.FirebaseTestSupport.im;
import static me.selledex.support.FirebaseTestSupport.v1;
import static me.selledex.support.ConversationScreens.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.WelcomeFragment;
import me.selledex.fragments.popup.system.SystemRuleFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.ConversationScreens;
import me.selledex.support.HostScreens;
import me.selledex.support.HttpResult;
import me.selledex.util.CommonUtil;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.UserSignIn;
import me.selledex.webapi.purchase.DeviceCodeRequest;
import me.selledex.util.SharedPrefs;

/**
 * The community rule over the lobby of a user signed in in this session, then the
 * update-required and account-blocked popups that the game's staff raise through the database.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPopupsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String me;
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        SharedPrefs.clearAll(context);
        // the server knows this device from an earlier install
        HttpResult<UserSignIn> earlier = new HttpResult<>();
        // Signs in with the same device id the app will use, so the user id read back is the one
        // the app gets. await blocks until the HttpResult holds the response.
        BackendApi.requestUserSignInV2(new DeviceCodeRequest().setDeviceId(CommonUtil.getUniqueId(context)), earlier);
        me = earlier.await().result.getUser_id();
    }


    @Test
    public void ruleThenUpdateRequiredThenAccountBlocked() throws Exception {
        // The rule is written before the activity is built, so it is already in the database when
        // the rule popup loads.
        v1("SelledexV1/System/Rule").setValue(map("content", "Be kind to the bots"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // signed in in this session
        ConversationScreens.waitFor(activity, WelcomeFragment.TAG);
        HostScreens.click(activity.getSupportFragmentManager().findFragmentByTag(WelcomeFragment.TAG).getView(), R.string.welcome_sign_in);
        ConversationScreens.waitFor(activity, SystemRuleFragment.TAG);
        ConversationScreens.text(activity.getWindow().getDecorView(), "Be kind to the bots");
        activity.findViewById(R.id.btn_confirm).performClick();
        ConversationScreens.waitFor(activity, MainTabFragment.TAG);
        // Confirming the rule stores the acceptance flag, the same flag ShopTest sets ahead of
        // time.
        assertTrue(SharedPrefs.isSystemRule(context));

        final FragmentManager popups = activity.getSupportFragmentManager().findFragmentByTag("SystemPopupFragment").getChildFragmentManager();
        v1("SelledexV1/System/LatestVersion/AndroidUpdates").updateChildren(map("20190218", map("type", "upgrade", "versionMinor", 999999,
                "enabled", true, "title", map("en", "Update required"), "desc", map("en", "Get the new version"), "actionText", map("en", "Update"))));
        // The update popup appears on its own once the node changes, with no tap needed.
        ConversationScreens.until(() -> popups.findFragmentByTag("SystemUpdateFragment") != null);
        Fragment update = popups.findFragmentByTag("SystemUpdateFragment");
        ConversationScreens.text(update.getView(), "Update required");

        v1("SelledexV1/System/Suspension").setValue(map("title", "Account suspended", "content", "You broke the rules"));
        // The suspension text is written first, so the block popup has its content when isBlocked
        // turns true. The popup must show that content, and the blocked flag must be saved.
        im("SelledexIM/Identity/" + me + "/isBlocked").setValue(true);
        ConversationScreens.until(() -> popups.findFragmentByTag("SystemBlockFragment") != null);
        ConversationScreens.text(popups.findFragmentByTag("SystemBlockFragment").getView(), "You broke the rules");
        assertTrue(SharedPrefs.isUserBlocked(context));

        // the block notice leaves no way back into the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
