/*
 * Stores status values for a user's conversations under a path of user identifier, conversation
 * identifier and key. Callers can read one key once, watch it live, overwrite it, or clear it.
 * Each method rebuilds the same path from its arguments, so an add and its matching remove must
 * receive the same values. updateStatus merges fields into the conversation node, while
 * setPopupInfo and clearStatus replace a single child outright.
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
import me.selledex.firebase.model.ConversationListStatusInfo;
import me.selledex.firebase.model.PopupInfo;
import me.selledex.util.FirebaseUrlHelper;

public class ConversationStatusApi implements SyncProvider {
    private static ConversationStatusApi instance = new ConversationStatusApi();

    public static ConversationStatusApi getInstance() {
        return instance;
    }

    private ConversationStatusApi() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "ConversationListStatus";
    }

    public void keepStatusSynced(String userIdentifier) {
        // A null or empty user returns without marking anything for sync.
        if (TextUtils.isEmpty(userIdentifier)) {
            return;
        }
        String path = FirebaseHelper.buildPath(this, userIdentifier);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).keepSynced(true);
    }

    public boolean updateStatus(String userIdentifier, String conversationId, ConversationListStatusInfo statusInfo) {
        String path = FirebaseHelper.buildPath(this, userIdentifier, conversationId);
        // Only the keys present in toMap() are written, so other status keys of the conversation
        // keep their values.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).updateChildren(statusInfo.toMap());
        return false;
    }

    public void loadStatus(String userIdentifier, String conversationId, String key, final Interface.Callback<String> callback) {
        String path = FirebaseHelper.buildPath(this, userIdentifier, conversationId, key);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A non-string value makes the cast throw; the exception is caught and the empty
                // string stays. A missing node instead sets status to null, because getValue
                // returns null there.
                String status = "";
                try {
                    status = (String) dataSnapshot.getValue();
                } catch (Exception e) {}
                // The callback is checked only here, so a null callback still causes the read, but
                // its answer is dropped.
                if (callback != null) {
                    callback.onGetResult(status);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                if (callback != null) {
                    // Cancellation is reported as the empty string, the same result as a
                    // non-string value.
                    callback.onGetResult("");
                }
            }
        });
    }

    public void addStatusListener(String userIdentifier, String conversationId, String key, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, userIdentifier, conversationId, key);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addValueEventListener(listener);
    }

    public void removeStatusListener(String userIdentifier, String conversationId, String key, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, userIdentifier, conversationId, key);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }

    public void setPopupInfo(String userIdentifier, String conversationId, PopupInfo popupInfo) {
        String path = FirebaseHelper.buildPath(this, userIdentifier, conversationId, "requestPopup");
        // setValue replaces whatever is stored at requestPopup with the serialized PopupInfo.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).setValue(popupInfo);
    }

    public void clearStatus(String userIdentifier, String conversationId, String key) {
        String path = FirebaseHelper.buildPath(this, userIdentifier, conversationId, key);
        // Writing null deletes the key's node, and any status listener on that key then receives
        // an empty snapshot.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).setValue(null);
    }
}
