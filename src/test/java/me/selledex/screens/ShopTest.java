/*
 * Checks the shop reached from the lobby's shop bar, with the tool catalogue and the user's
 * inventory written straight into the database before the activity starts. The single test runs in
 * stages on one shop view: it buys a tool, exchanges currency, then tries a paid pack. Each stage
 * waits on a dialog, a toast or a text before the next tap. Balances are read from the float bar's
 * text, so each expected figure follows from the starting inventory and the stages before it.
 */
package me.selledex.screens;

import static me.selledex.support.FirebaseTestSupport.im;
import static me.selledex.support.FirebaseTestSupport.v1;
import static me.selledex.support.ConversationScreens.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import me.selledex.R;
import me.selledex.activities.MainActivity;
import me.selledex.fragments.MainTabFragment;
import me.selledex.support.GameServerRule;
import me.selledex.support.ConversationScreens;
import me.selledex.support.ViewData;
import me.selledex.util.SharedPrefs;

/**
 * The shop from the lobby's shop bar lists the tools with the counts the user owns, buys one
 * with stardust, exchanges crystal for stardust, and a crystal pack goes to billing, which answers
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String me = "me-" + UUID.randomUUID();
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        // Prefs are cleared first so that no state from an earlier test reaches the activity. The
        // MQTT password and the sign-in then give the lobby a signed-in user.
        SharedPrefs.clearAll(context);
        SharedPrefs.setMqttPwd(context, "pwd");
        ViewData.signIn(me);
    }


    @Test
    public void toolsWithOwnedCountsBuyingAndUnpaidCredits() throws Exception {
        v1("SelledexV1/GameTool/radar").setValue(map("itemKey", "radar", "name", "Radar", "description", "Finds the bot",
                "cost", 5, "cost_unit", 0, "order", 1, "itemCount", 0, "disabled", false));
        // The inventory starts at 120 stardust credit, 107 crystal credit and 3 radars, and every
        // later balance is derived from these.
        im("SelledexIM/IdentityInventory/" + me).updateChildren(map("Credit", 120, "CrystalCredit", 107, "Tools", map("radar", 3)));
        // Set before the activity is built, so the flag is already stored when the lobby starts.
        SharedPrefs.setSystemRule(context);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationScreens.waitFor(activity, MainTabFragment.TAG);
        activity.findViewById(R.id.shop_bar).findViewById(R.id.icon_action).performClick();
        ConversationScreens.waitFor(activity, "ShopAllInOneFragment");
        final View shop = activity.getSupportFragmentManager().findFragmentByTag("ShopAllInOneFragment").getView();

        shop.findViewById(R.id.tab_tools).performClick();
        View row = (View) ConversationScreens.text(shop, "Radar").getParent();
        ConversationScreens.text(shop, String.format(context.getString(R.string.shop_widget_generic_remain), "3"));
        // The Radar text sits inside its row. Parents are climbed up to the first view that has a
        // tag, and that is the view that takes the click.
        while (row.getTag() == null) {
            row = (View) row.getParent();
        }
        row.performClick();
        ConversationScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ConversationScreens.until(() -> context.getString(R.string.shop_purchase_success).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one buy_item request is expected, so a purchase sent twice fails the test.
        assertEquals(1, backend.server.received().stream().filter(r -> r.path.contains("buy_item")).count());
        // The owned count goes from 3 to 4, and the credit goes from 120 to 115 after the radar's
        // cost of 5.
        ConversationScreens.text(shop, String.format(context.getString(R.string.shop_widget_generic_remain), "4"));
        ConversationScreens.text(shop.findViewById(R.id.float_bar), "115");

        // 100 crystal for 2500 stardust
        shop.findViewById(R.id.tab_credit).performClick();
        ConversationScreens.until(() -> shop.findViewById(R.id.c2_r3).isShown());
        shop.findViewById(R.id.c2_r3).performClick();
        ConversationScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the exchange the credit is 115 + 2500 = 2615 and the crystal is 107 − 100 = 7.
        ConversationScreens.text(shop.findViewById(R.id.float_bar), "2615");
        ConversationScreens.text(shop.findViewById(R.id.float_bar), "7");

        // a crystal pack: confirmed, handed to billing, which answers unpaid
        shop.findViewById(R.id.c1_r1).performClick();
        ConversationScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Billing answers unpaid, so only the request to iap/logs is awaited. The failure text is
        // then searched for anywhere in the window.
        ConversationScreens.until(() -> backend.server.last("firebase/v2/iap/logs") != null);
        assertNotNull(ConversationScreens.text(activity.getWindow().getDecorView(), context.getString(R.string.shop_purchase_fail)));
    }
}
