/*
 * Keeps the mute list cached in SharedPrefs in step with a list of ids read through
 * FirebaseController's self listener. Each snapshot is read as a list of strings, entries starting
 * with "layer" are dropped, and the rest is compared as a set with the cached list. A difference
 * is stored and reported through onMuteListUpdate; otherwise, and on a cancelled read,
 * onMuteListUnchanged fires. The subscribed flag stops subscribe from registering twice.
 */
package me.selledex.firebase.sync;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.selledex.App;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.model.MuteListInfo;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public class MuteListUpdateHandler implements ValueEventListener {

    private MuteListCallback callback;
    private boolean subscribed;

    public MuteListUpdateHandler(MuteListCallback callback) {
        this.callback = callback;
    }

    public final MuteListUpdateHandler subscribe() {
        if (subscribed) {
            return this;
        }
        FirebaseController.getInstance().addSelfListener(this);
        subscribed = true;
        return this;
    }

    public final void unsubscribe() {
        FirebaseController.getInstance().removeSelfListener(this);
        subscribed = false;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        Context appContext = App.getInstance().getApplicationContext();
        List<String> newList = null;

        try {
            // A missing node gives null, and a value that is not a list of strings throws and is
            // swallowed; both leave newList null, so it becomes an empty list below.
            newList = dataSnapshot.getValue(new GenericTypeIndicator<List<String>>(){});
        }
        catch (Exception e) {
        }

        if (newList == null) {
            newList = new ArrayList<>();
        }

        /*
         * drop legacy "layer" entries
         */
        List<String> legacyItems = new ArrayList<>();
        for(String item: newList) {
            if (item.startsWith("layer")) {
                legacyItems.add(item);
            }
        }
        // Removal happens before the comparison, so legacy entries never count toward a change.
        if (legacyItems.size() > 0) {
            newList.removeAll(legacyItems);
            Logger.trace("MuteListUpdateHandler", "onDataChange", "remove legacy",
                    legacyItems.size());
        }

        MuteListInfo.MuteListCache cacheList = SharedPrefs.getMuteList(appContext);
        Logger.trace("MuteListUpdateHandler", "onDataChange", cacheList.getList().size(), newList.size());
        // The entries are compared, so a list that swaps entries at the same count is stored too.
        if (!cacheList.getList().equals(new HashSet<>(newList))) {
            cacheList.update(newList);
            SharedPrefs.setMuteList(appContext, cacheList);
            if (callback != null) {
                // The callback receives the cache's set after update, not newList itself.
                callback.onMuteListUpdate(cacheList.getList());
            }
        }
        else {
            if (callback != null) {
                callback.onMuteListUnchanged();
            }
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // A cancelled read leaves the cache untouched and gives the caller the same signal as an
        // unchanged list.
        if (callback != null) {
            callback.onMuteListUnchanged();
        }
    }

    public interface MuteListCallback {
        void onMuteListUpdate(Set<String> uidSet);

        void onMuteListUnchanged();
    }
}
