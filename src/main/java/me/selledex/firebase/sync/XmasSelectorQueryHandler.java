/*
 * Subscribes to the first 15 children under a given path and passes them to a callback as
 * SelectorUserInfo objects on every change, or as an empty list when the read is cancelled. The
 * callback comes in with subscribeXmas rather than a constructor, and is stored only for a
 * non-empty path, where later notifications use it. An empty path answers once with an empty list
 * and registers nothing.
 */
package me.selledex.firebase.sync;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.SelectorUserInfo;
import me.selledex.util.FirebaseUrlHelper;

public class XmasSelectorQueryHandler implements ValueEventListener {

    private XmasSelectorCallback callback;
    private String xmasPath;

    public XmasSelectorQueryHandler subscribeXmas(String urlPath, XmasSelectorCallback callback) {
        if (TextUtils.isEmpty(urlPath)) {
            // This callback is used once and not stored, so any earlier stored callback and path
            // stay in place.
            callback.OnSelectXmas(new ArrayList<SelectorUserInfo>());
        }
        else {
            // limitToFirst(15) caps each notification at 15 entries, taken in key order.
            FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(urlPath).
                    limitToFirst(15).addValueEventListener(this);
            this.xmasPath = urlPath;
            this.callback = callback;
        }

        return this;
    }

    public void unsubscribeXmas() {
        // Does nothing unless an earlier subscribe used a non-empty path; xmasPath is otherwise null.
        if (TextUtils.isEmpty(xmasPath)) {
            return;
        }
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(xmasPath).removeEventListener(this);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List<SelectorUserInfo> xmasSelectorList = new ArrayList<>();

        for (DataSnapshot child : dataSnapshot.getChildren()) {
            // A child that fails to convert is skipped silently, so 15 children with 2 unreadable
            // ones deliver a list of 13.
            try {
                SelectorUserInfo xmasSelectorInfo = child.getValue(SelectorUserInfo.class);
                xmasSelectorList.add(xmasSelectorInfo);
            }
            catch (Exception e) {
            }
        }
        notifyXmasUsers(xmasSelectorList);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        List<SelectorUserInfo> schoolUsers = new ArrayList<>();
        notifyXmasUsers(schoolUsers);
    }

    private void notifyXmasUsers(List<SelectorUserInfo> selectorUserInfos){
        // Notifications always go to the callback stored by the last subscribe with a non-empty
        // path.
        callback.OnSelectXmas(selectorUserInfos);
    }

    public interface XmasSelectorCallback {
        void OnSelectXmas(List<SelectorUserInfo> selectorUserInfos);
    }
}
