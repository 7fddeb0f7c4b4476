/*
 * Reads and writes system settings at the alternate database URL through one instance created
 * eagerly. Each location is built from this provider plus fixed segments such as 'Rule',
 * 'Suspension', or 'LatestVersion' and 'AndroidUpdates'. The loaders make one-time reads, while
 * addLatestVersionListener and removeLatestVersionListener attach and detach a persistent listener
 * on the update list. The loaders handle failure differently: the avatar loader reports error code
 * 0, while the rule and suspension loaders call back only on success.
 */
package me.selledex.firebase.content;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexV1Environment;
import me.selledex.firebase.model.AndroidUpdate;
import me.selledex.firebase.model.SystemRule;
import me.selledex.firebase.model.SystemSuspension;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;

/**
 * Remote API for the 'System' node:
 * avatar image urls, system rule, suspension and Android version updates.
 */

public class UpdateHelper implements SyncProvider{

    private static UpdateHelper instance = new UpdateHelper();

    public static UpdateHelper getInstance() {
        return instance;
    }

    private UpdateHelper() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexV1Environment.getInstance();
    }





    /**
     * Delivers the list of avatar URLs, or error code 0 when the node is absent or the read is
     * cancelled.
     */
    public void loadAvatarImageUrls(final Interface.Callback<List<String>> callback){
        if(callback == null) return;

        String location =  FirebaseHelper.buildPath(this, "AvatarImageUrl");
        Logger.trace("firebase.System", "loadAvatarImageUrls", location );
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // GenericTypeIndicator lets the client map the node to List<String>, which a plain
                // class argument cannot express because of type erasure.
                List<String> result = dataSnapshot.getValue(new GenericTypeIndicator<List<String>>() {});
                if (result == null) {
                    callback.onGetError(0);
                } else {
                    Logger.trace("firebase.System", "loadAvatarImageUrls", "onDataChange", result.size() );
                    callback.onGetResult(result);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.trace("firebase.System", "loadAvatarImageUrls", "onCancelled" );
                callback.onGetError(0);
            }
        });
    }


    /**
     * Writes the update's fields under the given identifier in the Android update list.
     * updateChildren merges those fields and leaves other fields already at that child in place.
     */
    public void createVersionUpdate(final String identifier, final AndroidUpdate update){
        String location = FirebaseHelper.buildPath(this, "LatestVersion", "AndroidUpdates", identifier);
        Logger.trace("firebase.System", "createVersionUpdate", location);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).updateChildren(update.toMap());
    }

    /**
     * Delivers the system rule only when the node maps to a non-null SystemRule. If the node is
     * missing or the read is cancelled, the callback is never invoked, so the caller gets no
     * signal in those cases.
     */
    public void loadSystemRule(final Interface.Callback<SystemRule> callback){

        if(callback == null) return;

        String location = FirebaseHelper.buildPath(this, "Rule");
        Logger.trace("firebase.System", "loadSystemRule", location );
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This mapping is not wrapped in a try block, unlike the content loaders, so a
                // mapping exception propagates out of onDataChange.
                SystemRule result = dataSnapshot.getValue(SystemRule.class);
                if(result != null){
                    callback.onGetResult(result);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Same contract as loadSystemRule: the callback fires only with a non-null SystemSuspension,
     * and never on a missing node or a cancelled read.
     */
    public void loadSystemSuspension(final Interface.Callback<SystemSuspension> callback){

        if(callback == null) return;

        String location = FirebaseHelper.buildPath(this, "Suspension");
        Logger.trace("firebase.System", "loadSystemSuspension",  location );
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                SystemSuspension result = dataSnapshot.getValue(SystemSuspension.class);
                if(result != null){
                    callback.onGetResult(result);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Attaches a persistent listener limited to the last child in the default ordering. It
     * therefore receives only the most recent update, and it fires again whenever that changes.
     */
    public void addLatestVersionListener(final ValueEventListener listener){
        String location = FirebaseHelper.buildPath(this, "LatestVersion", "AndroidUpdates");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).limitToLast(1).addValueEventListener(listener);
    }

    /**
     * Must be given the same listener instance that was passed to addLatestVersionListener.
     */
    public void removeLatestVersionListener(final ValueEventListener listener){
        String location = FirebaseHelper.buildPath(this, "LatestVersion", "AndroidUpdates");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).removeEventListener(listener);
    }


    @Override
    public String getName() {
        return "System";
    }


}
