package me.selledex.support;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the host activity in a test: waits for a screen to be on top of the stack (running the
 * main looper, where the HTTP replies arrive) and clicks views by their text.
 */
public class HostScreens {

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
