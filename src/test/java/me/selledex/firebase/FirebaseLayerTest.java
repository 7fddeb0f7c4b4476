/*
 * Robolectric tests cover the sync and request classes one at a time: identity lookup across
 * regional databases, credit mirroring, grant and new-friend delivery, the update and block
 * handlers, and error logging. Each test signs in through FirebaseTestSupport to get the user ID
 * its paths use, then writes the data the server would hold. When listeners fire on the looper the
 * test calls idle(); when a callback is asynchronous it polls with awaitTrue. Callback results go
 * into local lists and are asserted afterwards.
 */
package me.selledex.firebase;

import static me.selledex.support.FirebaseTestSupport.idle;
import static me.selledex.support.FirebaseTestSupport.im;
import static me.selledex.support.FirebaseTestSupport.read;
import static me.selledex.support.FirebaseTestSupport.signIn;
import static me.selledex.support.FirebaseTestSupport.v1;
import static me.selledex.support.HttpResult.awaitTrue;
import static me.selledex.support.ConversationScreens.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.selledex.App;
import me.selledex.R;
import me.selledex.broadcast.DatabaseController;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.model.FriendInfo;
import me.selledex.firebase.model.SystemUpdateInfo;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.firebase.store.GrantsSender;
import me.selledex.firebase.sync.CreditSync;
import me.selledex.firebase.sync.IdentityGrantsSync;
import me.selledex.firebase.sync.NewFriendUpdateHandler;
import me.selledex.firebase.sync.SystemUpdateHandler;
import me.selledex.firebase.sync.UserBlockUpdateHandler;
import me.selledex.util.SharedPrefs;

/**
 * What runs through the Firebase layer without a screen, with the server's data written
 * through the database stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseLayerTest {

    /** A friend's identity is found on the shard of the region the conversation names. */
    @Test
    public void identityOfAFriendIsResolvedFromTheirRegionsShard() throws Exception {
        String me = signIn();
        // The user's data sync is started before the lookup, which needs it to learn the friend's
        // region from the conversation.
        FirebaseController.getInstance().syncUserData(App.getInstance());
        // participantRegions maps each participant to a region name; here friend-1 is in europe.
        im("SelledexIM/ConversationList/" + me + "/conv-1/participantRegions").updateChildren(map("friend-1", "europe"));
        // The identity is written only to the database whose URL comes from
        // settings_firebase_url_for filled with europe, so finding it proves that the lookup
        // picked that shard.
        FirebaseDatabase.getInstance(App.getInstance().getString(R.string.settings_firebase_url_for, "europe")).getReference()
                .child("SelledexIM/Identity/friend-1").setValue(map("identityID", "friend-1", "displayName", "Ann", "gender", 1));

        final List<UserIdentity> found = new ArrayList<>();
        FirebaseController.getInstance().requestUserIdentityByPhone("conv-1", "friend-1", new Interface.Callback<UserIdentity>() {
            @Override
            public void onGetResult(UserIdentity identity) {
                found.add(identity);
            }

            // The error branch records nothing, so a failure leaves the list empty and the wait
            // below never succeeds.
            @Override
            public void onGetError(int errorCode) {
            }
        });
        awaitTrue(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !found.isEmpty();
            }
        });
        assertEquals("Ann", found.get(0).getDisplayName());
    }

    /** Balances are mirrored to prefs, and a pending grant is shown once until it is taken. */
    @Test
    public void creditsAreMirroredAndPendingGrantsDeliveredOnce() {
        String me = signIn();
        new CreditSync().start();
        final List<UserIdentityGrants> shown = new ArrayList<>();
        new IdentityGrantsSync(new IdentityGrantsSync.IdentityGrantsListener() {
            @Override
            public void onHandleGrantsUpdate(UserIdentityGrants payload) {
                shown.add(payload);
            }
        }).start();
        // Credit is mirrored to the Sd pref and CrystalCredit to the S pref, so the two assertions
        // below read 120 and 7.
        im("SelledexIM/IdentityInventory/" + me).updateChildren(map("Credit", 120, "CrystalCredit", 7));
        // receive false marks the grant as not yet taken, and that is what makes it pending.
        im("SelledexIM/IdentityGrants/" + me + "/g1").setValue(map("type", 1, "creditType", 1, "creditCount", 10, "receive", false));
        idle();
        assertEquals(120, SharedPrefs.getUserCreditSd(App.getInstance()));
        assertEquals(7, SharedPrefs.getUserCreditS(App.getInstance()));
        assertEquals(1, shown.size());
        assertEquals("g1", shown.get(0).getIdentifier());

        // Marking g1 as received through GrantsSender is what lets the next pending grant be
        // shown. g1 must not come back, so the count rises to exactly two, with g2 second.
        GrantsSender.getInstance().updateGrants(shown.get(0).setReceive(true));
        im("SelledexIM/IdentityGrants/" + me + "/g2").setValue(map("type", 2, "creditType", 1, "creditCount", 5, "receive", false));
        idle();
        assertEquals(2, shown.size());
        assertEquals("g2", shown.get(1).getIdentifier());
    }

    /** Each new friend pops up once; dismissing one brings the next. */
    @Test
    public void newFriendsPopUpOneAtATime() {
        String me = signIn();
        for (String friend : new String[]{"f1", "f2", "f3"}) {
            // Each friend is stored with popup false, meaning not yet shown, and all three exist
            // before the handler subscribes.
            im("SelledexIM/FriendList/" + me + "/" + friend).setValue(map("conversationID", "c-" + friend, "metViaUID", "bar", "popup", false));
        }
        final List<FriendInfo> popped = new ArrayList<>();
        new NewFriendUpdateHandler(new NewFriendUpdateHandler.FriendAddedCallback() {
            @Override
            public void onFriendAdded(FriendInfo info, int category) {
                popped.add(info);
            }
        }).subscribe();
        // Only f1 is offered at first even though three are waiting, because the handler shows one
        // friend at a time.
        idle();
        assertEquals("f1", popped.get(0).getIdentityID());
        assertEquals("c-f1", popped.get(0).conversationID);

        // Removing f1 from the local new-friend store is what dismissing it does. The handler then
        // offers f2 alone, for two in all.
        DatabaseController.getInstance().getDatabase().removeNewFriend("f1");
        idle();
        assertEquals(2, popped.size());
        assertEquals("f2", popped.get(1).getIdentityID());
    }

    /** The latest update entry asks for an upgrade, and a block on the account is heard. */
    @Test
    public void upgradeAndBlockedAccountAreReported() {
        String me = signIn();
        final List<Object> events = new ArrayList<>();
        // The listener records the upgrade's versionMinor as the number itself and maintenance as
        // text, so both can be told apart in one list.
        SystemUpdateHandler updates = new SystemUpdateHandler(new SystemUpdateHandler.SystemUpdateListener() {
            @Override
            public void onSystemUpdate(SystemUpdateInfo updateInfo) {
                events.add(updateInfo.getVersionMinor());
            }

            @Override
            public void onSystemMaintenance(boolean isMaintenance, SystemUpdateInfo updateInfo) {
                events.add("maintenance " + isMaintenance);
            }
        }).enableUpgradeCheck().enableMaintenanceCheck();
        updates.register();
        new UserBlockUpdateHandler(new UserBlockUpdateHandler.UserBlockListener() {
            @Override
            public void onUserBlock(boolean blocked) {
                events.add("blocked " + blocked);
            }
        }).register();
        // A maintenance entry is written first, then an upgrade entry whose key sorts after it.
        // The test expects only the latest entry to count, so the enabled maintenance entry must
        // not report maintenance true.
        v1("SelledexV1/System/LatestVersion/AndroidUpdates").updateChildren(map(
                "20190101", map("type", "maintenance", "enabled", true),
                "20190218", map("type", "upgrade", "versionMinor", 999999, "enabled", true)));
        im("SelledexIM/Identity/" + me + "/isBlocked").setValue(true);
        idle();
        // The update handler is unregistered once the writes have been delivered, before the
        // assertions read the list.
        updates.unregister();

        assertTrue(events.toString(), events.contains(999999));
        assertTrue(events.toString(), !events.contains("maintenance true"));
        // The block report is the last event recorded, and the flag is mirrored to prefs as well.
        assertEquals("blocked true", events.get(events.size() - 1));
        assertTrue(SharedPrefs.isUserBlocked(App.getInstance()));
    }

    /** An error report is stored under the account in the error log. */
    @Test
    public void errorReportsReachTheErrorLog() {
        String me = signIn();
        // The three arguments are stored as userAction, exception and extra, and extra is kept in
        // brackets, here as [404].
        FirebaseController.getInstance().logError("requestGameGrant", "5", "404");
        // The report sits under a child key the test does not know, so the first child of the
        // user's ErrorLog node is read.
        Map<?, ?> report = (Map<?, ?>) read("SelledexV1/ErrorLog/" + me).getChildren().iterator().next().getValue();
        assertEquals("requestGameGrant", report.get("userAction"));
        assertEquals("5", report.get("exception"));
        assertEquals("[404]", report.get("extra"));
    }
}
