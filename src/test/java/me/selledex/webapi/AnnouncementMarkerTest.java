/*
 * Checks that one announcement sync stores the announcement's identifier as the last "my roo"
 * marker in SharedPrefs and leaves the account id in SettingsController as it was. It also checks
 * that the update request the server received carries that account id as identityID.
 */
package me.selledex.webapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import me.selledex.broadcast.AnnouncementSyncHandler;
import me.selledex.broadcast.SettingsController;
import me.selledex.support.GameServerRule;
import me.selledex.support.HttpResult;
import me.selledex.util.SharedPrefs;

/**
 * The "my roo" announcement marker is kept apart from the account id.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementMarkerTest {

    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Test
    public void firstSyncSeedsTheMarkerAndKeepsTheAccountId() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The account id is set before syncing, so the assertions after the sync can show that the
        // marker write did not overwrite it.
        SettingsController.getInstance().setAccountId("user-1");
        JsonObject announcement = new JsonObject();
        announcement.addProperty("identifier", "roo-7");
        backend.server.addAnnouncement(announcement);

        new AnnouncementSyncHandler().sync();
        // The test polls until a non-empty marker is stored, because an empty marker means the
        // sync has not written one yet.
        HttpResult.awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPrefs.getLastMyRoo(context).isEmpty();
            }
        });

        assertEquals("roo-7", SharedPrefs.getLastMyRoo(context));
        assertEquals("user-1", SettingsController.getInstance().getAccountId());
        // The server's last request to the marker-update path must carry the account id as
        // identityID, not the announcement identifier.
        assertEquals("user-1", backend.server.last("firebase/v2/announcements/my_roo/update_last_id").params.get("identityID"));
    }
}
