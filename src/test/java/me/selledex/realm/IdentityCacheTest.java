/*
 * Checks that FirebaseController answers identity requests from a local cache and keeps that cache
 * current. After user data sync starts, an identity is written to the database, requested once and
 * awaited. A broadcast receiver is then registered, the display name is changed, and the test
 * waits for the broadcast naming that user. A second request is asserted without any wait, so it
 * must call back synchronously with the new name.
 */
package me.selledex.realm;

import static me.selledex.support.FirebaseTestSupport.im;
import static me.selledex.support.FirebaseTestSupport.signIn;
import static me.selledex.support.RealmTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.database.DatabaseReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selledex.App;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.UserIdentity;

/**
 * The identity cache: an identity fetched once is answered from the Realm cache at once, and a
 * change to it is stored and announced.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityCacheTest {

    /**
     * Collects display names in callback order; errors are ignored, so a failed lookup only shows
     * up as an empty list.
     */
    private static class Found implements Interface.Callback<UserIdentity> {
        final List<String> names = new ArrayList<>();

        @Override
        public void onGetResult(UserIdentity identity) {
            names.add(identity.getDisplayName());
        }

        @Override
        public void onGetError(int errorCode) {
        }
    }

    @Test
    public void cachedIdentityAnswersAtOnceAndChangesAreAnnounced() throws Exception {
        signIn();
        // Started before the identity is written, so the later change to it is picked up.
        FirebaseController.getInstance().syncUserData(App.getInstance());
        DatabaseReference ref = im("SelledexIM/Identity/friend-7");
        Map<String, Object> identity = new HashMap<>();
        identity.put("identityID", "friend-7");
        identity.put("displayName", "Ann");
        ref.setValue(identity);
        final Found first = new Found();
        // The first request cannot be served from the cache, so the test waits for it.
        FirebaseController.getInstance().requestUserIdentity("friend-7", first);
        await(() -> !first.names.isEmpty());

        final List<String> announced = new ArrayList<>();
        // Registered only after the first fetch, so the only announcement expected is for the
        // later change.
        LocalBroadcasts.getInstance().register(App.getInstance(), new LocalBroadcasts.SyncUserIdentityAction() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(getUserId(intent));
            }
        });
        // Changing this one child field is enough to store the change and announce it.
        ref.child("displayName").setValue("Anna");
        await(() -> announced.contains("friend-7"));

        Found cached = new Found();
        FirebaseController.getInstance().requestUserIdentity("friend-7", cached);
        // There is no wait: names must already hold the new name when requestUserIdentity returns.
        assertEquals("Anna", cached.names.get(0));
    }
}
