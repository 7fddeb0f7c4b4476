/*
 * Helpers shared by the screen tests: writing data the way the server would, building database
 * maps, and waiting on the UI. All waiting goes through until, which advances the clock of
 * Robolectric's main looper while polling a condition under a real-time limit. waitFor and text
 * are both polls built on it.
 */
package me.selledex.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.firebase.store.FirebaseMessageApi;

/**
 * The game server's side of the conversation and popup screen tests, and the user's taps.
 */
public class ConversationScreens {

    /** Written as the game's server writes a message: under a new push key. */
    public static MessageInfo serverWrites(String cid, MessageInfo message) {
        // push gives a new key locally. The message's identifier is set to that key before the
        // write, so the stored identifier matches its node and the returned message carries it.
        DatabaseReference ref = FirebaseMessageApi.getInstance().getConversationRef(cid).push();
        ref.setValue(message.setIdentifier(ref.getKey()));
        return message;
    }

    /** A map of keys and values, for the database's nodes. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads pairs two at a time: map("a", 1, "b", 2) gives {a=1, b=2}. A repeated key keeps
        // its last value. Keys must be Strings, and the argument count must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Runs the main looper, its clock included, until done says so. */
    public static void until(Callable<Boolean> done) throws Exception {
        // Each pass idles the main looper for 50 ms of its clock, then tests done. Polling stops
        // after 15 s of real time, so a condition that never comes true fails the test instead of
        // hanging it. done is always checked after at least one idle.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
        }
        throw new AssertionError("not done in time");
    }

    /** Waits, the clock running, for the screen tag to be on top of the host's stack. */
    public static void waitFor(final FragmentActivity activity, final String tag) throws Exception {
        until(() -> tag.equals(HostScreens.top(activity)) && activity.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
    }

    /** The shown text view that says text, waiting for it. */
    public static TextView text(final View root, final String text) throws Exception {
        // A one-element array carries the match out of the anonymous Callable, which can only use
        // effectively final locals.
        final TextView[] found = {null};
        until(new Callable<Boolean>() {
            public Boolean call() { return (found[0] = find(root, text)) != null; }
        });
        return found[0];
    }

    /**
     * Searches depth-first and returns the first match. isShown also requires every ancestor to be
     * visible, so text in a hidden tab is skipped.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
