/*
 * Keeps the signed-in account's identity grants in the Realtime Database, under the account
 * identifier that SettingsController supplies on every call. addPendingGrantsListener watches only
 * the grants whose receive field is false. updateGrants merges fields into an existing grant found
 * by its identifier, and addGrant appends a new grant under a generated key.
 */
package me.selledex.firebase.store;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.broadcast.SettingsController;
import me.selledex.util.FirebaseUrlHelper;

public class GrantsSender implements SyncProvider {
    private static GrantsSender instance = new GrantsSender();

    public static GrantsSender getInstance() {
        return instance;
    }

    private GrantsSender() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "IdentityGrants";
    }

    public void addPendingGrantsListener(ValueEventListener listener) {
        // The account is read at call time, so a call made after an account switch addresses the
        // new account's node.
        String identifier = SettingsController.getInstance().getAccountId();
        String path = FirebaseHelper.buildPath(this, identifier);
        Query query = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path);
        // A null listener is ignored instead of being passed on to Firebase.
        if (listener != null) {
            query.orderByChild("receive").equalTo(false).addValueEventListener(listener);
        }
    }

    public void removePendingGrantsListener(ValueEventListener listener) {
        String identifier = SettingsController.getInstance().getAccountId();
        String path = FirebaseHelper.buildPath(this, identifier);
        Query query = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path);
        if (listener != null) {
            query.removeEventListener(listener);
        }
    }

    public void updateGrants(UserIdentityGrants grants) {
        String identifier = SettingsController.getInstance().getAccountId();
        String path = FirebaseHelper.buildPath(this, identifier, grants.getIdentifier());
        // Merges only the keys from toMap() into the grant stored under its identifier and keeps
        // that grant's other fields.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).updateChildren(grants.toMap());
    }

    public void addGrant(UserIdentityGrants grants) {
        String identifier = SettingsController.getInstance().getAccountId();
        String path = FirebaseHelper.buildPath(this, identifier);
        // push() creates a child with a unique, time-ordered key, so each call adds a grant and
        // never overwrites an existing one.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).push().setValue(grants);
    }
}
