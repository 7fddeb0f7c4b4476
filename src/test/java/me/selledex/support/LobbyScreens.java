/*
 * Test helpers that drive the app's main activity under Robolectric. lobby clears the
 * LocalBroadcastManager singleton before signing in, so only screens made in this test receive
 * broadcasts, then returns the activity from HostScreens. The fragment lookup polls the main
 * looper through until, walking the activity's fragment manager and the child managers of added
 * fragments until a match with a view appears. row, dialog and editText then pull concrete views
 * out of what is shown.
 */
package me.selledex.support;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import me.selledex.activities.MainActivity;

/**
 * Reaches the screens of the lobby, the profile and the settings as a signed-in user does, and
 * finds what they show.
 */
public class LobbyScreens {

    /**
     * LocalBroadcastManager is a static of the support library, which outlives a test: screens
     * that earlier tests left open would still get this test's broadcasts.
     */
    public static void freshBroadcasts() throws Exception {
        // Nulling the private static mInstance makes the next LocalBroadcastManager.getInstance
        // build a new manager with no receivers registered.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The lobby of a signed-in account. */
    public static MainActivity lobby(String account) throws Exception {
        // This must come before signIn, or receivers left by earlier tests would still hear the
        // sign-in broadcasts.
        freshBroadcasts();
        HostScreens.signIn(account);
        return HostScreens.lobby();
    }

    /** Runs the main looper until done says so. */
    public static void until(Callable<Boolean> done) throws Exception {
        HttpResult.awaitTrue(done);
    }

    /** The fragment of that type shown anywhere in the activity, once it has a view. */
    public static <T extends Fragment> T find(final MainActivity activity, final Class<T> type) throws Exception {
        // A one-element array lets the anonymous Callable hand its result out.
        final Fragment[] found = {null};
        until(new Callable<Boolean>() {
            public Boolean call() {
                found[0] = find(activity.getSupportFragmentManager(), type);
                // A fragment that is added but has not created its view yet keeps the loop
                // waiting.
                return found[0] != null && found[0].getView() != null;
            }
        });
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment fragment : fm.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            // The search is depth-first: a fragment's own children are searched before its later
            // siblings, and fragments that are not added are skipped.
            Fragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The row at position as the list shows it, bound by hand when the list is not laid out. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // The fresh holder is not attached to the list; it shows the row's data but has no
            // place on screen.
            holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
            list.getAdapter().bindViewHolder(holder, position);
        }
        return holder;
    }

    public static Dialog dialog() {
        // Idling first lets a dialog posted to the main looper be shown before the latest one is
        // read.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The search is depth-first; the first EditText in child order wins, and null means there is
     * none in the tree.
     */
    public static EditText editText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
