/*
 * Watches the most recent metrics entries for a user in the database at the primary URL.
 * getMetricsRef builds the user's location from this provider and the user id. addMetricsListener
 * and removeMetricsListener use that location to attach and detach a persistent listener.
 */
package me.selledex.firebase.store;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexIMEnvironment;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;

public class MetricsRepository implements SyncProvider {
    /**
     * metricsLimit sets how many of the newest entries by key the listener receives.
     */
    private static int metricsLimit = 5, minMetricsCount = 1;
    private static MetricsRepository instance = new MetricsRepository();

    public static MetricsRepository getInstance() {
        return instance;
    }

    public MetricsRepository() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexIMEnvironment.getInstance();
    }

    public DatabaseReference getMetricsRef(String userID){
        String threadLocation = FirebaseHelper.buildPath(this, userID);
        return FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(threadLocation);
    }

    public void addMetricsListener(String userID, ValueEventListener listener){
        Logger.trace("firebase.Metrics", "addMetricsNodeUpdateListener", getMetricsRef(userID).getRef().toString());
        // orderByKey with limitToLast(5) keeps the five entries with the highest keys. When an
        // entry with a higher key arrives, the oldest of the five drops out and the listener fires
        // with the new window.
        getMetricsRef(userID).orderByKey().limitToLast(metricsLimit).addValueEventListener(listener);
    }

    public void removeMetricsListener(String userID, ValueEventListener listener){
        Logger.trace("firebase.Metrics", "removeMetricsNodeUpdateListener", getMetricsRef(userID).getRef().toString());
        // The same listener instance given to addMetricsListener must be passed here for it to be
        // detached.
        getMetricsRef(userID).removeEventListener(listener);
    }

    @Override
    public String getName() {
        return "Metrics";
    }
}
