/*
 * Stores and watches each conversation's mute list in the database at the primary URL, at a
 * location built from this provider and the conversation id. updateMuteList overwrites the whole
 * list, and the listener methods attach or detach a persistent listener on the same location.
 */
package me.selledex.firebase.store;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;

public class MuteListRepository implements SyncProvider {

    private static MuteListRepository instance = new MuteListRepository();

    public static MuteListRepository getInstance() {
        return instance;
    }

    private MuteListRepository() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    /**
     * setValue replaces the entire stored list, so entries missing from muteList are removed.
     * muteList must be non-null, since its size is traced first. The method returns false in every
     * case.
     */
    public boolean updateMuteList(final String conversationId, List<String> muteList) {
        String location = FirebaseHelper.buildPath(this, conversationId);
        Logger.trace("firebase.MuteList", "update", location, muteList.size());

        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(location).setValue(muteList);
        return false;
    }

    public void addMuteListener(final String conversationId, ValueEventListener listener){
        String location =FirebaseHelper.buildPath(this, conversationId);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(location).addValueEventListener(listener);
    }

    /**
     * thread must be the conversation id that was used in addMuteListener, and listener the same
     * instance, for the listener to be found and removed.
     */
    public void removeMuteListener(final String thread, ValueEventListener listener ){
        String location =FirebaseHelper.buildPath(this, thread);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(location).removeEventListener(listener);
    }

    @Override
    public String getName() {
        return "MuteList";
    }
}
