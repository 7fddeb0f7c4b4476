/*
 * Reads and watches private fields of an identity in the Realtime Database: a referral code, the
 * identity that referred it, and a reward record. Both load methods make a one-shot read. A
 * non-empty string goes to onGetResult; a missing, empty, unconvertible or cancelled value goes to
 * onGetError(0). updateReward merges reward fields for the signed-in account. keepPrivateSynced
 * keeps only the Reward and Referred children cached locally.
 */
package me.selledex.firebase.store;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.model.UserIdentityPrivate;
import me.selledex.broadcast.SettingsController;
import me.selledex.util.FirebaseUrlHelper;

public class IdentityPrivate implements SyncProvider {
    private static IdentityPrivate instance = new IdentityPrivate();

    public static IdentityPrivate getInstance() {
        return instance;
    }

    private IdentityPrivate() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "IdentityPrivate";
    }

    public boolean loadReferralCode(String ID, final Interface.Callback<String> callback) {
        // A null or empty ID, or a null callback, returns before any read, and no callback fires.
        if (ID == null || ID.isEmpty() || callback == null) return false;
        String path = FirebaseHelper.buildPath(this, ID, "ReferralCode");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String code = null;
                try {
                    // getValue(String.class) throws when the stored value cannot be converted to a
                    // String. The catch leaves code null, which is then handled as missing.
                    code = dataSnapshot.getValue(String.class);
                } catch (Exception e) {}
                // For example, a stored empty string and a missing node both fail this check and
                // end in onGetError(0).
                if (!TextUtils.isEmpty(code)) {
                    callback.onGetResult(code);
                } else {
                    callback.onGetError(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onGetError(0);
            }
        });
        return false;
    }

    public boolean loadReferredBy(String ID, final Interface.Callback<String> callback) {
        if (ID == null || ID.isEmpty() || callback == null) return false;
        // Same one-shot read as loadReferralCode, but on the Referred child, which the listener
        // methods below also watch.
        String path = FirebaseHelper.buildPath(this, ID, "Referred");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String code = null;
                try {
                    code = dataSnapshot.getValue(String.class);
                } catch (Exception e) {}
                if (!TextUtils.isEmpty(code)) {
                    callback.onGetResult(code);
                } else {
                    callback.onGetError(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onGetError(0);
            }
        });
        return false;
    }

    public void removeReferredListener(String identityId, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, identityId, "Referred");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }

    public void addReferredListener(String identityId, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, identityId, "Referred");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addValueEventListener(listener);
    }

    public void updateReward(UserIdentityPrivate.UserReward reward) {
        String identifier = SettingsController.getInstance().getAccountId();
        String path = FirebaseHelper.buildPath(this, identifier, "Reward");
        // Merges reward fields into the current account's Reward node; keys not in toMap() keep
        // their stored values.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).updateChildren(reward.toMap());
    }

    public final void keepPrivateSynced(String identifier) {
        // A null or empty identifier returns without marking anything for sync.
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        String path = FirebaseHelper.buildPath(this, identifier, "Reward");
        // Reward and Referred are marked separately rather than the whole identity node, so
        // ReferralCode is not kept synced by this call.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).keepSynced(true);
        path = FirebaseHelper.buildPath(this, identifier, "Referred");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).keepSynced(true);
    }
}
