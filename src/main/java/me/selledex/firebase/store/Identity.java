/*
 * Writes user identity records both to the Realtime Database and to IdentityRepository.
 * setIdentity replaces a record and updateIdentity merges into one; each writes to Firebase first
 * and then passes the same data and callback to the repository. keepIdentitySynced marks the node
 * for local caching and then starts repository sync. The listener helpers watch either the whole
 * record or just its isBlocked flag. Two variants take a firebaseKey and listen on the database
 * that FirebaseUrlHelper resolves for that key instead of the default one.
 */
package me.selledex.firebase.store;

import android.text.TextUtils;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.identity.IdentityRepository;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.util.FirebaseUrlHelper;

public class Identity implements SyncProvider {
    private static Identity instance = new Identity();

    public static Identity getInstance() {
        return instance;
    }

    private Identity() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "Identity";
    }

    public final void keepIdentitySynced(String identifier) {
        // An empty identifier returns before either the Firebase sync flag is set or the
        // repository sync starts.
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        String path = FirebaseHelper.buildPath(this, identifier);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).keepSynced(true);
        IdentityRepository.getInstance().startSync(identifier);
    }

    public boolean setIdentity(String identifier, UserIdentity identity, Interface.Callback<UserIdentity> callback) {
        String path = FirebaseHelper.buildPath(this, identifier);
        identity.toJson();
        // setValue replaces the whole record, so any stored field that the object does not carry
        // is removed.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).setValue(identity);
        // The callback goes to the repository save and not to the Firebase write, so it reports
        // the repository's outcome.
        IdentityRepository.getInstance().saveIdentity(identifier, identity, callback);
        return false;
    }

    public boolean updateIdentity(String identifier, UserIdentity identity, Interface.Callback<UserIdentity> callback) {
        String path = FirebaseHelper.buildPath(this, identifier);
        identity.toJson();
        // updateChildren merges only the keys from toMap(), unlike setIdentity, which replaces the
        // record.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).updateChildren(identity.toMap());
        IdentityRepository.getInstance().updateIdentity(identifier, identity, callback);
        return false;
    }

    public void addIdentityListener(String identifier, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, identifier);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addValueEventListener(listener);
    }

    public void removeIdentityListener(String identifier, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, identifier);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }

    public void addIdentityListenerForApp(String firebaseKey, String identifier, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, identifier);
        // Uses the same path as addIdentityListener but on the database instance for firebaseKey,
        // so the matching remove needs the same key to reach the same instance.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlFor(firebaseKey)).getReference().child(path).addValueEventListener(listener);
    }

    public void removeIdentityListenerForApp(String firebaseKey, String identifier, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, identifier);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlFor(firebaseKey)).getReference().child(path).removeEventListener(listener);
    }

    public void addBlockedListener(String identifier, ValueEventListener listener) {
        // Listening on the isBlocked child alone means other identity changes do not fire this
        // listener.
        String path = FirebaseHelper.buildPath(this, identifier, "isBlocked");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addValueEventListener(listener);
    }

    public void removeBlockedListener(String identifier, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, identifier, "isBlocked");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }
}
