/*
 * Listens on a database path for metrics entries, hands each child to a callback as a MetricsInfo,
 * then deletes the whole node so each batch is consumed once. subscribe and unsubscribe go through
 * DatabaseController's database and share the subscribed flag, which stops repeated subscribe
 * calls from registering the listener twice.
 */
package me.selledex.firebase.sync;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.broadcast.DatabaseController;
import me.selledex.firebase.model.MetricsInfo;
import me.selledex.util.Logger;

public class MetricsUpdateHandler implements ValueEventListener {

    private MetricsUpdateCallback callback;
    private boolean subscribed;

    public MetricsUpdateHandler(MetricsUpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * A second call while subscribed returns at once without registering, even if urlPath differs
     * from the one first used.
     */
    public final MetricsUpdateHandler subscribe(String urlPath) {
        if (subscribed) {
            return this;
        }
        DatabaseController.getInstance().getDatabase().addValueListener(urlPath, this);
        subscribed = true;
        return this;
    }

    public final void unsubscribe(String urlPath) {
        DatabaseController.getInstance().getDatabase().removeValueListener(urlPath, this);
        // The flag is cleared whatever path is given, so a later subscribe registers again.
        subscribed = false;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {

        Logger.trace("MetricsUpdateHandler", "onDataChange");

        int len = (int) snapshot.getChildrenCount();

        if (callback == null || len < 0) {
            return;
        }

        // A child that fails to convert, or whose callback throws, is skipped silently and the
        // loop moves on.
        for (DataSnapshot child : snapshot.getChildren()) {
            try {
                MetricsInfo updateInfo = child.getValue(MetricsInfo.class);
                callback.onMetricsUpdate(updateInfo);
            }
            catch (Exception e) {
            }
        }

        // Runs after every child has been tried, including failed ones, so those entries are
        // deleted along with the rest.
        snapshot.getRef().removeValue();
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Logger.trace("MetricsUpdateHandler", "onCancelled", databaseError.getCode());
    }

    public interface MetricsUpdateCallback {
        void onMetricsUpdate(MetricsInfo updateInfo);
    }
}
