/*
 * Opens the lobby's settings screen for a fresh account before each test and drives its rows.
 * tapRow finds a row's position from its title string through the settings adapter and clicks it,
 * choose picks an item in the action dialog, and back returns to a given tag. The requests the app
 * sends are checked against the fake server's last recorded call to each endpoint. activity is
 * shared by all three helpers, so the helpers need openSettings to have run first.
 */
package me.selledex.screens;

import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.store.Identity;
import me.selledex.fragments.MainTabFragment;
import me.selledex.fragments.SettingFragment;
import me.selledex.fragments.WelcomeFragment;
import me.selledex.fragments.popup.DeleteAccountFragment;
import me.selledex.fragments.setting.CopyRightFragment;
import me.selledex.fragments.setting.UserBlockedFragment;
import me.selledex.util.SharedPrefs;
import me.selledex.view.adapter.SettingAdapter;
import me.selledex.support.GameServerRule;
import me.selledex.support.ViewData;

import static me.selledex.support.HostScreens.click;
import static me.selledex.support.HostScreens.waitFor;
import static me.selledex.support.LobbyScreens.dialog;
import static me.selledex.support.LobbyScreens.editText;
import static me.selledex.support.LobbyScreens.lobby;
import static me.selledex.support.LobbyScreens.row;
import static me.selledex.support.LobbyScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * A random account keeps this test's conversations and server calls apart from those of other
     * tests.
     */
    private final String account = "me-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();
    /**
     * Set fresh by openSettings before each test and read by every helper.
     */
    private MainActivity activity;

    @Before
    public void openSettings() throws Exception {
        activity = lobby(account);
        click(activity.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG).getView(), R.string.setting_title);
        // Every test starts with the settings screen on top.
        waitFor(activity, SettingFragment.TAG);
    }


    /** Taps the settings row titled so. */
    private View tapRow(int title) {
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG)
                .getView().findViewById(R.id.recyclerview_fragment_setting);
        // The position comes from the adapter's title lookup rather than a fixed index; the row is
        // returned so the caller can read its views.
        View row = row(list, ((SettingAdapter) list.getAdapter()).findPosition(title)).itemView;
        row.performClick();
        return row;
    }

    private void back(String to) throws Exception {
        activity.onBackPressed();
        waitFor(activity, to);
    }

    private static void choose(int option) throws Exception {
        // The row's actions show once its user's identity is stored.
        until(() -> dialog() != null && dialog().isShowing());
        ((AlertDialog) dialog()).getListView().performItemClick(null, option, option);
    }

    // Blocked users are unblocked and deleted, the rows below a removed one acting on their own
    // users, copyright and the notification channel open,
    // the version shows, and a new region is sent.
    @Test
    public void settingsRows() throws Exception {
        // Three blocked friend conversations, each with a stored identity so its row has a name
        // and its actions can open.
        for (String friend : Arrays.asList("cleo", "dan", "eve")) {
            ViewData.conversation(account, new ConversationListInfo().setIdentifier("c-" + friend)
                    .setType("friend").setParticipantIDs(Arrays.asList(account, friend)).setIsBlocked(true));
            Identity.getInstance().updateIdentity(friend, new UserIdentity().setIdentityID(friend).setDisplayName(friend), null);
        }
        tapRow(R.string.setting_blocked_users);
        waitFor(activity, "UserBlockedFragment");
        final View blocked = activity.getSupportFragmentManager().findFragmentByTag("UserBlockedFragment").getView();
        final RecyclerView users = (RecyclerView) blocked.findViewById(R.id.list);
        // All three blocked users must be listed before the first row is used.
        until(new Callable<Boolean>() {
            public Boolean call() { return users.getAdapter().getItemCount() == 3; }
        });
        row(users, 0).itemView.performClick();
        // Option 0 on the first row removes it from the list and sends it as unBlockList, as the
        // assertion below checks.
        choose(0);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() { return users.getAdapter().getItemCount() == 2; }
        });
        assertEquals("cleo", backend.server.last("firebase/v2/actions/block_list").json.get("unBlockList").getAsString());
        // The list is now dan then eve, so row 1 is eve; option 1 removes it and must leave dan,
        // not act on a stale position.
        row(users, 1).itemView.performClick();
        choose(1);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() { return users.getAdapter().getItemCount() == 1; }
        });
        assertEquals("dan", ((TextView) row(users, 0).itemView.findViewById(R.id.name)).getText().toString());
        // Option 1 on the last remaining row empties the list, which then shows its empty view.
        row(users, 0).itemView.performClick();
        choose(1);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() { return blocked.findViewById(R.id.empty).getVisibility() == View.VISIBLE; }
        });
        back(SettingFragment.TAG);

        tapRow(R.string.settings_copy_right);
        waitFor(activity, CopyRightFragment.TAG);
        assertTrue(((TextView) activity.getSupportFragmentManager().findFragmentByTag(CopyRightFragment.TAG).getView()
                .findViewById(R.id.copyright)).getText().toString().contains("Apache License"));
        back(SettingFragment.TAG);

        tapRow(R.string.setting_lbl_notifications);
        // getNextStartedActivity reads the intent the row launched; this row opens the system's
        // notification channel settings.
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        View version = tapRow(R.string.setting_version);
        // The version row shows its text in the on/off view, checked by its expected prefix.
        assertTrue(((TextView) version.findViewById(R.id.setting_on_off)).getText().toString().startsWith("1.6.10"));

        tapRow(R.string.setting_chat_region);
        // Option 1 of the region dialog is stored as "au" and sent to update_profile.
        choose(1);
        until(new Callable<Boolean>() {
            public Boolean call() { return "au".equals(SharedPrefs.getRegionSelectable(activity)); }
        });
        assertEquals("au", backend.server.last("firebase/v2/update_profile").json.get("region").getAsString());
    }

    // Deleting the account is confirmed twice, posted, and the sign-in screen returns.
    @Test
    public void deleteAccount() throws Exception {
        tapRow(R.string.settings_delete_account);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity, DeleteAccountFragment.TAG);
        View popup = activity.getSupportFragmentManager().findFragmentByTag(DeleteAccountFragment.TAG).getView();
        // the word the field's hint asks for
        editText(popup).setText(editText(popup).getHint());
        // The action is only accepted once the field holds the hint's word, set just above.
        popup.findViewById(R.id.input_action).performClick();
        waitFor(activity, WelcomeFragment.TAG);
        // The account id the request carries must be this test's account; the sign-in screen then
        // returns.
        assertEquals(account, backend.server.last("firebase/v2/delete_account").json.get("userID").getAsString());
    }
}
