/*
 * Manages friend entries stored per identity and friend identifier, using a boolean popup field to
 * mark friends whose popup is still pending. setPopup and showFriendRequest merge fields into an
 * entry, and addPopupListener watches the entries whose popup is false. showFriendRequest writes
 * popup false plus a serialized button request into the signed-in account's entry for the friend,
 * so that entry appears in that listener's results.
 */
package me.selledex.firebase.store;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.model.FriendInfo;
import me.selledex.firebase.model.InputChoiceData;
import me.selledex.firebase.model.InputRequestData;
import me.selledex.broadcast.SettingsController;
import me.selledex.util.FirebaseUrlHelper;

public class FriendList implements SyncProvider {
    private static FriendList instance = new FriendList();

    public static FriendList getInstance() {
        return instance;
    }

    private FriendList() {}

    @Override
    public String getName() {
        return "FriendList";
    }

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    public boolean setPopup(String identityId, String friendId, boolean popup) {
        String path = FirebaseHelper.buildPath(this, identityId, friendId);
        // A fresh FriendInfo with only popup set is merged through updateChildren, so the entry is
        // updated field by field rather than replaced.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).updateChildren(new FriendInfo().setPopup(popup).toMap());
        return false;
    }

    public void addPopupListener(String accountId, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, accountId);
        // Filtered on the server, so only friends whose popup child equals false are delivered,
        // and the listener fires again whenever that set changes.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).orderByChild("popup").equalTo(false).addValueEventListener(listener);
    }

    public void removePopupListener(String accountId, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, accountId);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }

    public void showFriendRequest(String friendId) {
        String path = FirebaseHelper.buildPath(this, SettingsController.getInstance().getAccountId(), friendId);
        InputChoiceData optionsData = new InputChoiceData().setCommand("@use_wrapper").setText("wrapper");
        InputRequestData.formatInputButtonRequest(optionsData);
        // The options field holds the JSON of a button request built from a single choice and
        // tagged requestTag, and popup false places the entry in the popup listener's filtered
        // set.
        FriendInfo info = new FriendInfo()
                .setPopup(false)
                .setOptions(InputRequestData.formatInputButtonRequest(optionsData).setTag("requestTag").toJson());
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).updateChildren(info.toMap());
    }
}
