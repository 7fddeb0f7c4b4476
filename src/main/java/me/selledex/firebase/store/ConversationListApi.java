/*
 * Reads, writes and watches each user's conversation list entries in the Realtime Database, keyed
 * by user identifier and then conversation identifier. loadConversations does a one-shot read
 * filtered on the type field and drops entries flagged as duplicate or invalid.
 * addConversationListener attaches a live listener, with the type filter being optional.
 * searchParticipantRegion reads a participant's region within the signed-in account's conversation
 * and falls back to the region saved on the device. Failures reach callers only as onGetError with
 * code 0.
 */
package me.selledex.firebase.store;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.selledex.App;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.broadcast.SettingsController;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public class ConversationListApi implements SyncProvider {
    private static ConversationListApi instance = new ConversationListApi();

    public static ConversationListApi getInstance() {
        return instance;
    }

    private ConversationListApi() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "ConversationList";
    }

    public void keepConversationsSynced(String identityId) {
        // A null or empty identity returns without marking anything for sync.
        if (TextUtils.isEmpty(identityId)) {
            return;
        }
        String path = FirebaseHelper.buildPath(this, identityId);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).keepSynced(true);
    }

    public boolean searchParticipantRegion(String convoId, String participantId, final Interface.Callback<String> callback) {
        // The account comes from SettingsController rather than from a parameter, so the lookup
        // always runs within the current user's copy of the conversation.
        String path = FirebaseHelper.buildPath(this, SettingsController.getInstance().getAccountId(), convoId, "participantRegions", participantId);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                // For example, a missing participantRegions entry gives null, so the region saved
                // in SharedPrefs is used instead. Only when that is empty too does the method call
                // onGetError(0).
                if (TextUtils.isEmpty(value)) {
                    value = SharedPrefs.getRegion(App.getInstance().getApplicationContext());
                }
                if (TextUtils.isEmpty(value)) {
                    callback.onGetError(0);
                } else {
                    callback.onGetResult(value);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.trace("firebase.ConversationList", "searchParticipantRegion", "onCancelled");
                callback.onGetError(0);
            }
        });
        // True only means the read was issued; the answer arrives later through the callback.
        return true;
    }

    public void loadConversations(String userIdentifier, String type, final Interface.Callback<List<ConversationListInfo>> callback) {
        if (callback == null) {
            return;
        }
        String path = FirebaseHelper.buildPath(this, userIdentifier);
        // orderByChild with equalTo makes the server return only the children whose type child
        // equals the given value.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).orderByChild("type").equalTo(type).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<ConversationListInfo> listInfoList = new ArrayList<ConversationListInfo>();
                for (DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
                    ConversationListInfo value = childSnapshot.getValue(ConversationListInfo.class);
                    // Entries flagged as duplicate or invalid are skipped in the result but stay
                    // in the database.
                    if (value.getIsDuplicate() || value.getIsInvalid()) {
                        continue;
                    }
                    listInfoList.add(value);
                }
                // An empty result, whether nothing matched the type or every match was filtered
                // out, is reported as onGetError(0) and not as an empty list.
                if (listInfoList.size() > 0) {
                    callback.onGetResult(listInfoList);
                } else {
                    callback.onGetError(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onGetError(0);
            }
        });
    }

    public boolean updateConversation(String userIdentifier, ConversationListInfo info) {
        String path = FirebaseHelper.buildPath(this, userIdentifier, info.getIdentifier());
        info.toJson();
        // updateChildren writes only the keys in toMap() and leaves any other fields of the stored
        // entry untouched.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).updateChildren(info.toMap());
        return false;
    }

    public void addConversationListener(String userIdentifier, String type, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, userIdentifier);
        Query query = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path);
        // A null type attaches the listener to the whole list. Otherwise only entries of that type
        // are delivered, and updates arrive again whenever that filtered set changes.
        if (type != null) {
            query.orderByChild("type").equalTo(type).addValueEventListener(listener);
        } else {
            query.addValueEventListener(listener);
        }
    }

    public void removeConversationListener(String userIdentifier, ValueEventListener listener) {
        String path = FirebaseHelper.buildPath(this, userIdentifier);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).removeEventListener(listener);
    }
}
