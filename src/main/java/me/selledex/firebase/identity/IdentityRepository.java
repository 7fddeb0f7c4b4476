package me.selledex.firebase.identity;

import android.text.TextUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import me.selledex.firebase.Interface;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.util.FirebaseUrlHelper;

/**
 * Process-wide singleton, created eagerly when the class loads; the private constructor keeps it
 * the only instance.
 */
public class IdentityRepository implements SyncProvider {
    private static IdentityRepository instance = new IdentityRepository();

    public static IdentityRepository getInstance() {
        return instance;
    }

    private IdentityRepository(){
    }


    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    // Keeps the user's identity node synced locally.
    public final void startSync(String userId) {
        // A null or empty id returns without touching the database, so no path is built for a
        // missing user.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String node = FirebaseHelper.buildPath(this, userId);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl());
        DatabaseReference dataRef = firebaseDatabase.getReference().child(node);

        // Only marks the node for local syncing; no listener is attached and nothing is read here.
        dataRef.keepSynced(true);
    }

    /**
     * Overwrites the whole node with the identity, replacing any children it does not carry; the
     * callback, if any, hears how the write ended, and the result is always false.
     */
    public boolean saveIdentity(String userId, UserIdentity identity, final Interface.Callback<UserIdentity> callback) {
        String node = FirebaseHelper.buildPath(this, userId);
        // The JSON result is discarded.
        identity.toJson();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl());
        DatabaseReference dataRef = firebaseDatabase.getReference().child(node);
        dataRef.setValue(identity).addOnCompleteListener(reportTo(identity, callback));
        return false;
    }

    /**
     * Merges only the keys from toMap into the node, leaving other children in place; always
     * returns false, and the callback, if any, hears how the write ended.
     */
    public boolean updateIdentity(String userId, UserIdentity identity, final Interface.Callback<UserIdentity> callback) {
        String node = FirebaseHelper.buildPath(this, userId);
        identity.toJson();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl());
        DatabaseReference dataRef = firebaseDatabase.getReference().child(node);
        dataRef.updateChildren(identity.toMap()).addOnCompleteListener(reportTo(identity, callback));
        return false;
    }

    private static OnCompleteListener<Void> reportTo(final UserIdentity identity, final Interface.Callback<UserIdentity> callback) {
        return new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (callback == null) return;
                if (task.isSuccessful()) callback.onGetResult(identity);
                else callback.onGetError(0);
            }
        };
    }

    @Override
    public String getName() {
        return "Identity";
    }
}
