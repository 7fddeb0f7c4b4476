package me.selledex.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.stubs.server.GameServer;
import me.selledex.util.SharedPrefs;

import static me.selledex.support.HostScreens.click;
import static me.selledex.support.HostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAttributeFragmentTest {

    private GameServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = GameServer.start(context.getString(R.string.settings_api_base_url));
        SharedPrefs.clearAll(context);
        SharedPrefs.setUserId(context, "user-1");
        SharedPrefs.setMqttPwd(context, "pwd");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // J12: a birthday picked in the date dialog and confirmed is sent as "year.month.day".
    @Test
    public void pickedBirthdayConfirmedAndSent() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(activity, MainTabFragment.TAG);
        activity.showFragment(UserAttributeFragment.TAG, UserAttributeFragment.newEditBirthdayInstance(
                UserIdentity.fromJson("{\"identityID\":\"user-1\",\"birthday\":\"1990.1.2\"}")));
        waitFor(activity, UserAttributeFragment.TAG);

        click(activity.getSupportFragmentManager().findFragmentByTag(UserAttributeFragment.TAG).getView(), R.string.edit_content);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DatePickerFragment")).getDialog();
        picker.updateDate(2000, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity, "EditDobFragment");

        android.view.View popup = activity.getSupportFragmentManager().findFragmentByTag("EditDobFragment").getView();
        ((EditText) popup.findViewById(R.id.input_content)).setText(R.string.user_attribute_edit_gender_hint);
        popup.findViewById(R.id.input_action).performClick();
        waitFor(activity, UserAttributeFragment.TAG);
        for (long end = System.currentTimeMillis() + 15000; server.last("firebase/v2/update_profile") == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(activity.getMainLooper()).idle();
        }
        assertEquals("2000.5.17", server.last("firebase/v2/update_profile").json.get("birthday").getAsString());
    }
}
