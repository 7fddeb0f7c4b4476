/*
 * Opens the main activity, starts a purchase through its purchase controller and checks the
 * failure path end to end. The wait needs two things: the purchase log request at the server and
 * the failure text on screen. Afterwards the test checks the log's error code. It also checks that
 * no request reached the iap/android endpoint and that an error report naming onPurchaseFailed
 * sits in the database. The activity is then taken down through pause, stop and destroy.
 */
package me.selledex.push;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.content.ErrorReporter;
import me.selledex.support.GameServerRule;
import me.selledex.support.FirebaseTestSupport;

/**
 * The credit purchase: the billing stand-in answers unpaid, so the failure path runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditPurchaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String account = "me-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        // The account id decides the database path where the error report is read.
        SettingsController.getInstance().setAccountId(account);
    }

    @Test
    public void unpaidPurchaseShowsFailureLogsAndReports() throws Exception {
        // setup() runs the activity through create, start and resume, so its purchase controller
        // exists before makePurchase.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();

        // A true return only shows that the purchase was started; the outcome arrives later, which
        // is why the checks below wait.
        assertTrue(activity.getPurchaseController().makePurchase(3));

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.server.last("firebase/v2/iap/logs") != null
                        && findText(activity.getWindow().getDecorView(), context.getString(R.string.shop_purchase_fail));
            }
        });
        assertEquals(1, backend.server.last("firebase/v2/iap/logs").json.get("errorCode").getAsInt());
        // This runs after the wait, so it only covers requests received up to the moment the log
        // and the message appeared.
        assertNull(backend.server.last("firebase/v2/iap/android"));
        // String.valueOf turns the read value, whatever its shape, into text that can be searched
        // for the callback name.
        Object reports = FirebaseTestSupport.read(FirebaseHelper.buildPath(ErrorReporter.getInstance(), account)).getValue();
        assertTrue(String.valueOf(reports).contains("onPurchaseFailed"));
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text is exactly equal; it returns
     * at the first match and false for every other view type.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (findText(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
