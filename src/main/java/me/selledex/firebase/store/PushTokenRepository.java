/*
 * Writes a push token record to the database at the primary URL. The location is given by the
 * caller and built into a full path with this provider.
 */
package me.selledex.firebase.store;

import com.google.firebase.database.FirebaseDatabase;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.firebase.model.PushTokenInfo;
import me.selledex.util.FirebaseUrlHelper;

public class PushTokenRepository implements SyncProvider {

    private static PushTokenRepository instance = new PushTokenRepository();

    public static PushTokenRepository getInstance() {
        return instance;
    }

    private PushTokenRepository() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    /**
     * The caller's location is turned into the full path before writing. setValue replaces
     * whatever is stored there with tokenInfo, and the method returns false in every case.
     */
    public boolean updatePushToken(String location, PushTokenInfo tokenInfo) {

        location =  FirebaseHelper.buildPath(this, location);

        String json = tokenInfo.toJson();
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(location).setValue(tokenInfo);
        return false;
    }

    @Override
    public String getName() {
        return "PushToken";
    }
}
