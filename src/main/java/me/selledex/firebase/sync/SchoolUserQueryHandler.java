/*
 * Subscribes to the first 15 children under a school path and delivers them to the callback as
 * SchoolUserInfo objects on every change. An empty path gets an immediate empty list and no
 * listener, and a cancelled read also delivers an empty list. The stored schoolPath is what lets
 * unsubscribeSchool detach the listener later.
 */
package me.selledex.firebase.sync;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.SchoolUserInfo;
import me.selledex.util.FirebaseUrlHelper;

public class SchoolUserQueryHandler implements ValueEventListener {

    private String schoolPath;
    private SchoolUserCallback callback;

    public SchoolUserQueryHandler(SchoolUserCallback callback) {
        this.callback = callback;
    }

    public SchoolUserQueryHandler subscribeSchool(String schoolPath) {
        if (TextUtils.isEmpty(schoolPath)) {
            // No listener is added and schoolPath keeps any earlier value, so a later unsubscribe
            // still targets the previous path.
            callback.OnSelectSchool(new ArrayList<SchoolUserInfo>());
        }
        else {
            // limitToFirst(15) with no explicit ordering takes children in key order, so with 20
            // users under the path only the first 15 by key reach the callback.
            FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(schoolPath).
                    limitToFirst(15).addValueEventListener(this);
            this.schoolPath = schoolPath;
        }

        return this;
    }

    public void unsubscribeSchool() {
        // Does nothing unless an earlier subscribe used a non-empty path; schoolPath is otherwise null.
        if (TextUtils.isEmpty(schoolPath)) {
            return;
        }
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(schoolPath).removeEventListener(this);
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        List<SchoolUserInfo> schoolUsers = new ArrayList<>();

        for (DataSnapshot child : dataSnapshot.getChildren()) {
            // Each converted child is added as is, in snapshot order, so the list size matches the
            // snapshot's child count, at most 15.
            SchoolUserInfo schoolUserInfo = child.getValue(SchoolUserInfo.class);
            schoolUsers.add(schoolUserInfo);
        }

        notifySchoolUsers(schoolUsers);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        List<SchoolUserInfo> schoolUsers = new ArrayList<>();
        notifySchoolUsers(schoolUsers);
    }

    private void notifySchoolUsers(List<SchoolUserInfo> schoolUserInfos){
        callback.OnSelectSchool(schoolUserInfos);
    }

    public interface SchoolUserCallback {
        void OnSelectSchool(List<SchoolUserInfo> schoolUserInfos);
    }
}
