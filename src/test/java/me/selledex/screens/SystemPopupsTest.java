package me.selledex.screens;

import static me.selledex.support.FirebaseTestSupport.im;
import static me.selledex.support.FirebaseTestSupport.v1;
import static me.selledex.support.Screens2.map;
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

import java.util.UUID;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.popup.system.SystemRuleFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.Screens2;
import me.selledex.support.ViewData;
import me.selledex.util.SharedPrefs;

/**
 * J30: the community rule over the lobby, then the update-required and account-blocked popups
 * that the game's staff raise through the database.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPopupsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String me = "me-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        SharedPrefs.clearAll(context);
        SharedPrefs.setMqttPwd(context, "pwd");
        ViewData.signIn(me);
    }


    @Test
    public void ruleThenUpdateRequiredThenAccountBlocked() throws Exception {
        v1("SelledexV1/System/Rule").setValue(map("content", "Be kind to the bots"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens2.waitFor(activity, SystemRuleFragment.TAG);
        Screens2.text(activity.getWindow().getDecorView(), "Be kind to the bots");
        activity.findViewById(R.id.btn_confirm).performClick();
        Screens2.waitFor(activity, MainTabFragment.TAG);
        assertTrue(SharedPrefs.isSystemRule(context));

        final FragmentManager popups = activity.getSupportFragmentManager().findFragmentByTag("SystemPopupFragment").getChildFragmentManager();
        v1("SelledexV1/System/LatestVersion/AndroidUpdates").updateChildren(map("20190218", map("type", "upgrade", "versionMinor", 999999,
                "enabled", true, "title", map("en", "Update required"), "desc", map("en", "Get the new version"), "actionText", map("en", "Update"))));
        Screens2.until(() -> popups.findFragmentByTag("SystemUpdateFragment") != null);
        Fragment update = popups.findFragmentByTag("SystemUpdateFragment");
        Screens2.text(update.getView(), "Update required");

        v1("SelledexV1/System/Suspension").setValue(map("title", "Account suspended", "content", "You broke the rules"));
        im("SelledexIM/Identity/" + me + "/isBlocked").setValue(true);
        Screens2.until(() -> popups.findFragmentByTag("SystemBlockFragment") != null);
        Screens2.text(popups.findFragmentByTag("SystemBlockFragment").getView(), "You broke the rules");
        assertTrue(SharedPrefs.isUserBlocked(context));

        // the block notice leaves no way back into the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
