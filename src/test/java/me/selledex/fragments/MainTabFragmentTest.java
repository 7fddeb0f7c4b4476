/*
 * A Robolectric test walks the main tabs: it opens the profile tab, opens settings from the
 * toolbar and returns with back. The GameServerRule field runs a server around each test, and
 * signIn in @Before stores a signed-in account (passing a null ID), so lobby() can go straight to
 * MainTabFragment.
 */
package me.selledex.fragments;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.fragments.maintab.ProfileFragmentShell;
import me.selledex.support.GameServerRule;
import me.selledex.support.HostScreens;

import static me.selledex.support.HostScreens.click;
import static me.selledex.support.HostScreens.lobby;
import static me.selledex.support.HostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabFragmentTest {

    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void signIn() {
        HostScreens.signIn(null);
    }

    // The lobby's pages, the profile loaded when its tab is shown, settings from the toolbar
    // and back to the lobby.
    @Test
    public void tabsSettingsAndBack() throws Exception {
        MainActivity activity = lobby();
        MainTabFragment lobby = (MainTabFragment) activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG);

        click(lobby.getView(), R.string.main_tab_profile);
        // The profile's content loads only once its tab is shown, so two seconds are idled before
        // its child fragment is checked.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ProfileFragmentShell profile = (ProfileFragmentShell) lobby.getChildFragmentManager().findFragmentByTag(ProfileFragmentShell.TAG);
        assertTrue(profile.getView().isShown());
        assertNotNull(profile.getChildFragmentManager().getFragments().get(0));

        click(lobby.getView(), R.string.setting_title);
        waitFor(activity, SettingFragment.TAG);
        // Back from settings must pop to the lobby and leave one entry, not stack a second lobby.
        activity.onBackPressed();
        waitFor(activity, MainTabFragment.TAG);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
