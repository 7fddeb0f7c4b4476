/*
 * Holds a mute list that becomes available later: callers queue callbacks while it is pending, and
 * one resolve call stores the list, hands it to every queued callback and marks it available.
 * Until then getMuteList returns null rather than an empty list, and clear returns to the pending
 * state. The nested cache keeps the same strings as a Gson-exposed set.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.selledex.firebase.Interface;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class MuteListInfo {
    private static final String TAG = "MuteListInfo";

    private List<String> mMuteList = new ArrayList<>();
    private List<Interface.Callback<List<String>>> mListener = new ArrayList<>();
    private boolean mHasResolved;

    /**
     * Returns the count of queued callbacks including this one, so 1 means it is the first since
     * the last resolve or clear.
     */
    public int addPendingListener(Interface.Callback<List<String>> listener) {
        mListener.add(listener);
        return mListener.size();
    }

    /**
     * Callbacks run before the resolved flag is set, so getMuteList called inside one still
     * returns null; the result is how many were notified.
     */
    public int resolvePendingListener(List<String> muteList) {
        setMuteList(muteList);
        int listenerSize = mListener.size();
        for (Interface.Callback<List<String>> listener : mListener) {
            listener.onGetResult(muteList);
        }
        mListener.clear();
        mHasResolved = true;
        return listenerSize;
    }

    public void setMuteList(List<String> muteList) {
        mMuteList = muteList;
    }

    public List<String> getMuteList() {
        if (!mHasResolved) {
            return null;
        } else {
            return mMuteList;
        }
    }

    /**
     * Empties in place the list object last passed to setMuteList, since only its reference was
     * stored.
     */
    public void clear() {
        mMuteList.clear();
        mListener.clear();
        mHasResolved = false;
    }

    public static class MuteListCache extends JsonHelper.JsonSerializable {
        @Expose
        private Set<String> list = new HashSet<>();

        public static MuteListCache fromJson(String json) {
            MuteListCache res = null;
            try {
                res = JsonHelper.fromJson(json, MuteListCache.class);
            } catch (Exception e) {
                Logger.debug(TAG, "fromJson", e.getMessage());
                res = null;
            }
            return res;
        }

        public MuteListCache setList(Set list) {
            this.list = list;
            return this;
        }

        public Set getList() {
            return (list == null) ? new HashSet<String>() : list;
        }

        /**
         * Replaces the contents; duplicates collapse, e.g. [a, a, b] becomes {a, b}.
         */
        public void update(List list) {
            if (this.list == null) {
                this.list = new HashSet<>();
            }
            this.list.clear();
            this.list.addAll(list);
        }
    }
}
