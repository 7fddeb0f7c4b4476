/*
 * Tracks muted user ids, reading them from the cached mute list in SharedPrefs and pushing changes
 * to FirebaseController as the account's user tags. setMuteState loads the cache into a new set,
 * adds or removes one id, then sends the whole set. The callbacks run at once, on the caller's
 * thread, and nothing here writes the cache back.
 */
package me.selledex.broadcast;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.selledex.App;
import me.selledex.firebase.model.MuteListInfo;
import me.selledex.util.SharedPrefs;

public class MuteListSync {
    private static final String TAG = "m";

    /**
     * Created lazily on first use, with no synchronization.
     */
    private static MuteListSync instance;

    public static MuteListSync getInstance() {
        if (instance == null) instance = new MuteListSync();
        return instance;
    }

    /**
     * Adding an id that is already present, or removing one that is absent, still resends the
     * unchanged set.
     */
    public void setMuteState(final boolean state, final String userId) {
        getMutedUsers(new Response.Listener<Set<String>>() {
            @Override
            public void onResponse(Set<String> response) {
                updateMuteSet(response);
            }

            public void updateMuteSet(Set<String> set) {
                boolean found = set.contains(userId);
                if (state) {
                    if (!found)
                        set.add(userId);
                } else {
                    if (found)
                        set.remove(userId);
                }

                FirebaseController.getInstance().setUserTags(SettingsController.getInstance().getAccountId(), new ArrayList<String>(set));
            }
        });
    }

    public void getMutedUsers(@NonNull Response.Listener<Set<String>> callback) {
        loadMutedUsers(App.getInstance().getApplicationContext(), callback);
    }

    /**
     * The callback runs before this method returns. It gets a new HashSet, so changing that set
     * leaves the cached list as it was.
     */
    public void loadMutedUsers(Context ctx, Response.Listener<Set<String>> callback) {
        MuteListInfo.MuteListCache list = SharedPrefs.getMuteList(ctx);
        Set<String> set = new HashSet<String>();
        set.addAll(list.getList());
        callback.onResponse(set);
    }

    /**
     * Reads the cached list directly without copying and answers through the callback right away.
     */
    public void isMuted(final String userId, @NonNull Response.Listener<Boolean> callback) {
        MuteListInfo.MuteListCache list = SharedPrefs.getMuteList(App.getInstance().getApplicationContext());
        boolean found = list.getList().contains(userId);
        callback.onResponse(found);
    }
}
