/*
 * Attaches and detaches live listeners on inventory data of the signed-in account, whose
 * identifier SettingsController supplies on each call. Item listeners watch the entry for one
 * identity under the account. Tool listeners watch one named entry under the account's Tools
 * child. The account is read again at removal, so a remove made after an account switch builds a
 * different path than its add did.
 */
package me.selledex.firebase.store;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.broadcast.SettingsController;
import me.selledex.util.FirebaseUrlHelper;

public class IdentityInventory implements SyncProvider {
    private static IdentityInventory instance = new IdentityInventory();

    public static IdentityInventory getInstance() {
        return instance;
    }

    private IdentityInventory() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "IdentityInventory";
    }

    public void addItemListener(String identityId, ValueEventListener listener) {
        String identifier = SettingsController.getInstance().getAccountId();
        // identityId is the segment that follows the current account, so the same identityId under
        // another account is a separate node.
        String path = FirebaseHelper.buildPath(this, identifier, identityId);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addValueEventListener(listener);
    }

    public void removeItemListener(String identityId, ValueEventListener listener) {
        String identifier = SettingsController.getInstance().getAccountId();
        String path = FirebaseHelper.buildPath(this, identifier, identityId);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }

    public void addToolListener(String name, ValueEventListener listener) {
        String identifier = SettingsController.getInstance().getAccountId();
        // Tools is a fixed segment placed between the account and the tool name.
        String path = FirebaseHelper.buildPath(this, identifier, "Tools", name);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addValueEventListener(listener);
    }

    public void removeToolListener(String name, ValueEventListener listener) {
        String identifier = SettingsController.getInstance().getAccountId();
        String path = FirebaseHelper.buildPath(this, identifier, "Tools", name);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }
}
