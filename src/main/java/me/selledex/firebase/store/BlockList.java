/*
 * Reads and writes one list of strings per identity in the Firebase Realtime Database, through a
 * single shared instance. loadBlockList answers once through its callback, and a missing node or a
 * cancelled read becomes an empty list, so callers never receive null. updateBlockList replaces
 * the whole stored list.
 */
package me.selledex.firebase.store;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;

public class BlockList implements SyncProvider {
    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static BlockList instance = new BlockList();

    public static BlockList getInstance() {
        return instance;
    }

    private BlockList() {}

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    @Override
    public String getName() {
        return "BlockList";
    }

    /**
     * A null callback returns before any read is issued, so nothing is requested that no one would
     * receive.
     */
    public void loadBlockList(String identityId, Interface.Callback<List<String>> callback) {
        if (callback == null) {
            return;
        }
        String path = FirebaseHelper.buildPath(this, identityId);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // GenericTypeIndicator keeps the element type that a plain List class would lose.
                // getValue yields null when the node does not exist.
                List<String> value = dataSnapshot.getValue(new GenericTypeIndicator<List<String>>(){});
                if (value == null) {
                    value = new ArrayList<String>();
                }
                callback.onGetResult(value);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.trace("firebase.BlockList", "load", "onCancelled");
                // A cancelled read is reported as an empty list rather than as an error, so
                // callers cannot tell it apart from an identity with nothing blocked.
                callback.onGetResult(new ArrayList<String>());
            }
        });
    }

    public boolean updateBlockList(String identityId, List<String> blockList) {
        String path = FirebaseHelper.buildPath(this, identityId);
        Logger.trace("firebase.BlockList", "update", path, blockList);
        // setValue overwrites the node entirely, so any stored entry that is absent from blockList
        // is dropped.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(path).setValue(blockList);
        return false;
    }
}
