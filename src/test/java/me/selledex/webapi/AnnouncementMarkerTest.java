package me.selledex.webapi;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import me.selledex.R;
import me.selledex.broadcast.AnnouncementSyncHandler;
import me.selledex.broadcast.SettingsController;
import me.selledex.stubs.server.GameServer;
import me.selledex.support.HttpResult;
import me.selledex.util.SharedPrefs;

/**
 * The "my roo" announcement marker is kept apart from the account id.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementMarkerTest {

    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(RuntimeEnvironment.getApplication().getString(R.string.settings_api_base_url));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstSyncSeedsTheMarkerAndKeepsTheAccountId() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        SettingsController.getInstance().setAccountId("user-1");
        JsonObject announcement = new JsonObject();
        announcement.addProperty("identifier", "roo-7");
        server.addAnnouncement(announcement);

        new AnnouncementSyncHandler().sync();
        HttpResult.awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !SharedPrefs.getLastMyRoo(context).isEmpty();
            }
        });

        assertEquals("roo-7", SharedPrefs.getLastMyRoo(context));
        assertEquals("user-1", SettingsController.getInstance().getAccountId());
        assertEquals("user-1", server.last("firebase/v2/announcements/my_roo/update_last_id").params.get("identityID"));
    }
}
