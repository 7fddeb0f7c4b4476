package me.selledex.activities;

import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import me.selledex.fragments.FeatureSlideFragment;
import me.selledex.fragments.WelcomeFragment;
import me.selledex.fragments.popup.PrimaryPopupFragment;
import me.selledex.fragments.popup.SystemPopupFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // J1: the launcher shows the splash over the two popup hosts, then the sign-in screen.
    @Test
    public void startShowsSplashThenWelcome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("SystemPopupFragment") instanceof SystemPopupFragment);
        assertTrue(fm.findFragmentByTag("PrimaryPopupFragment") instanceof PrimaryPopupFragment);
        assertTrue(fm.findFragmentByTag(FeatureSlideFragment.TAG).isResumed());

        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, fm.getBackStackEntryCount());
        assertTrue(fm.findFragmentByTag(WelcomeFragment.TAG) instanceof WelcomeFragment);
        assertTrue(fm.findFragmentByTag(WelcomeFragment.TAG).isResumed());
    }
}
