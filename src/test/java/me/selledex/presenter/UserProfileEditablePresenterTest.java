/*
 * Drives the editable profile presenter for a random signed-in account against a fresh game
 * server. The identity and a referral code are seeded in the database first. A recording view is
 * attached, and the test waits until loadProfile has delivered both. Then addHiddenItem is checked
 * through a listener on the stored user record, and saveProfile through the requests the server
 * recorded. The view must be attached before loadProfile, and onDestroy runs only after every
 * check.
 */
package me.selledex.presenter;

import static me.selledex.support.MqttTestClient.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
import java.util.concurrent.Callable;

import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.store.Identity;
import me.selledex.firebase.store.IdentityPrivate;
import me.selledex.mvp.UserProfileContract;
import me.selledex.stubs.server.GameServer;
import me.selledex.support.GameServerRule;
import me.selledex.support.FirebaseTestSupport;
import me.selledex.support.ViewData;
import me.selledex.support.HttpResult;
import me.selledex.webapi.model.ServerResult;

/**
 * The own profile shows the identity and the referral code, hides an attribute through the
 * database and sends a new display name to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileEditablePresenterTest {

    /**
     * A random suffix keeps each run's database paths apart, so data left by another run cannot
     * satisfy a wait.
     */
    private final String account = "me-" + UUID.randomUUID();
    /**
     * The rule gives each test its own server; backend.server is what records the requests checked
     * below.
     */
    @Rule
    public final GameServerRule backend = new GameServerRule();

    @Before
    public void setUp() throws Exception {
        // Signs in before each test so the presenter and the database writes act for this account.
        ViewData.signIn(account);
    }

    /**
     * Keeps only the latest values the presenter pushed; onReferredUpdate also overwrites shown,
     * so shown holds whichever identity update came last.
     */
    private static class ProfileView implements UserProfileContract.ProfileView {
        UserIdentity shown;
        String referralCode;

        public void onViewInit() { }
        public void onProfileUpdate(UserIdentity identity) { shown = identity; }
        public void onReferralCodeUpdate(String code) { referralCode = code; }
        public void onReferredUpdate(UserIdentity identity, boolean referred) { shown = identity; }
    }

    @Test
    public void showsHidesAndRenames() throws Exception {
        // Written as the game's server would.
        Identity.getInstance().updateIdentity(account, new UserIdentity().setIdentityID(account)
                .setDisplayName("Ann").setStatus("hello"), null);
        // The referral code is written straight to the private identity path, not through
        // Identity, so the presenter has to read it from there.
        FirebaseTestSupport.im(FirebaseHelper.buildPath(IdentityPrivate.getInstance(), account, "ReferralCode")).setValue("REF42");

        final ProfileView view = new ProfileView();
        final UserProfileEditablePresenter presenter = new UserProfileEditablePresenter();
        presenter.attachView(view);
        presenter.loadProfile(null, account);
        // Both fields are awaited together because the profile and the referral code arrive
        // through separate callbacks in no fixed order.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return null != view.shown && "REF42".equals(view.referralCode); }
        });
        assertEquals("Ann", view.shown.getDisplayName());

        // The screen toggles the row itself; the presenter writes the hidden list.
        presenter.addHiddenItem("school");
        // A one-element array lets the anonymous listener hand a value to the polling test thread.
        final UserIdentity[] stored = {null};
        // The listener is added after the write, and its first snapshot may still show the old
        // record, so the wait polls until the hidden list holds the new item.
        FirebaseController.getInstance().addUserListener(account, new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { stored[0] = snapshot.getValue(UserIdentity.class); }
            public void onCancelled(DatabaseError error) { }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return null != stored[0] && stored[0].getHidden().contains("school"); }
        });

        HttpResult<ServerResult> renamed = new HttpResult<>();
        // The JSON round trip copies the shown identity, so the edit leaves view.shown alone and
        // differs from the loaded profile only in its name.
        UserIdentity edited = UserIdentity.fromJson(view.shown.toJson()).setDisplayName("Bob");
        // renamed collects the server's answer; await blocks until it arrives, and a null
        // errorCode means the call succeeded.
        presenter.saveProfile(edited, renamed, null, null);
        renamed.await();
        assertEquals(null, renamed.errorCode);
        assertEquals("Bob", backend.server.last("firebase/v2/update_profile").json.get("displayName").getAsString());
        // Status and school are unchanged, so only the name was sent.
        int updates = 0;
        for (GameServer.Received received : backend.server.received()) {
            updates += received.path.startsWith("firebase/v2/update_profile") ? 1 : 0;
        }
        assertEquals(1, updates);
        presenter.onDestroy();
    }
}
