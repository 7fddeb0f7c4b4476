package me.selledex.support;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import me.selledex.activities.MainActivity;
import me.selledex.fragments.MainTabFragment;
import me.selledex.util.SharedPrefs;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the host activity in a test: starts it, signed in or not, waits for a screen to be on top
 * of the stack (running the main looper, where the HTTP replies arrive) and clicks views by their
 * text.
 */
public class HostScreens {

    /** The prefs of a signed-in device: all else cleared, the account id (none if null) and an MQTT password. */
    public static void signIn(String account) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.clearAll(context);
        if (account != null) {
            SharedPrefs.setUserId(context, account);
        }
        SharedPrefs.setMqttPwd(context, "pwd");
    }

    /** The host started with the intent (null: as the launcher starts it), its splash run out. */
    public static MainActivity launch(Intent intent) {
        return started(intent).get();
    }

    /** As launch, with the controller that can make the activity again. */
    public static ActivityController<MainActivity> started(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(controller.get().getMainLooper()).idleFor(Duration.ofSeconds(2));
        return controller;
    }

    /** The host started as the launcher starts it, once the lobby is shown. */
    public static MainActivity lobby() throws InterruptedException {
        MainActivity activity = launch(null);
        waitFor(activity, MainTabFragment.TAG);
        return activity;
    }

    public static String top(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        return count == 0 ? null : fm.getBackStackEntryAt(count - 1).getName();
    }

    public static void waitFor(FragmentActivity activity, String tag) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (tag.equals(top(activity)) && activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed()) {
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("screen " + tag + " not shown, top is " + top(activity));
    }

    public static void click(View root, int text) {
        View view = find(root, root.getContext().getString(text));
        if (view == null) {
            throw new AssertionError("no view says " + root.getContext().getString(text));
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
