/*
 * Watches a system-status list in the database and turns its first entry into either an upgrade
 * prompt or a maintenance notice for a listener. Each check is opt-in through the enable methods.
 * The flags are read on every event, so they can be set before or after register. register
 * attaches once, and unregister detaches and drops the listener, after which events are ignored.
 */
package me.selledex.firebase.sync;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.App;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.model.SystemUpdateInfo;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.CommonUtil;
import me.selledex.util.Logger;

public class SystemUpdateHandler implements ValueEventListener {

    private SystemUpdateListener listener;
    private boolean upgradeCheckEnabled;
    private boolean maintenanceCheckEnabled;
    private boolean registered;

    public SystemUpdateHandler(SystemUpdateListener listener) {
        this.listener = listener;
    }

    public final SystemUpdateHandler enableUpgradeCheck() {
        this.upgradeCheckEnabled = true;
        return this;
    }

    public final SystemUpdateHandler enableMaintenanceCheck() {
        this.maintenanceCheckEnabled = true;
        return this;
    }

    public final void register() {
        if (this.registered) {
            return;
        }
        FirebaseController.getInstance().addGameListener(this);
        this.registered = true;
    }

    public final void unregister() {
        FirebaseController.getInstance().removeGameListener(this);
        this.listener = null;
        this.registered = false;
    }

    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        if (null == this.listener) {
            return;
        }

        // An empty list produces no callback.
        if (0 == dataSnapshot.getChildrenCount()) {
            Logger.trace("SystemUpdateHandler", "onDataChange", "skip 1");
            return;
        }

        // only the first entry is examined
        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
            try {
                final SystemUpdateInfo updateInfo = snapshot.getValue(SystemUpdateInfo.class);
                // The upgrade branch is tried first. An entry reaches the maintenance branch only
                // when the upgrade check is off or the entry's type is not upgrade.
                if (this.upgradeCheckEnabled && updateInfo.isTypeUpgrade()) {
                    // A disabled upgrade entry still counts on alpha or staging builds.
                    if (updateInfo.getEnabled() || BuildConfigUtil.isAlphaOrStaging()) {
                        int versionCode = CommonUtil.getVersionCode(App.getInstance().getApplicationContext());
                        Logger.trace("SystemUpdateHandler", "upgradeCheck", versionCode, updateInfo.getVersionMinor());
                        // Only a strictly lower version triggers the prompt: installed 40 with
                        // versionMinor 42 reports, while 42 with 42 does not.
                        if (versionCode < updateInfo.getVersionMinor()) {
                            this.listener.onSystemUpdate(updateInfo);
                        }
                    }
                } else if (this.maintenanceCheckEnabled && updateInfo.isTypeMaintenance()) {
                    Logger.trace("SystemUpdateHandler", "maintenanceCheck", updateInfo.getEnabled());
                    // Maintenance is reported whether enabled is true or false, so the listener
                    // gets both states.
                    this.listener.onSystemMaintenance(updateInfo.getEnabled(), updateInfo);
                }
            } catch (Exception ex) {
                // A failed conversion or read is logged, and the break below still ends the loop.
                Logger.trace("SystemUpdateHandler", "onDataChange", ex);
            }
            break;
        }
    }

    @Override
    public final void onCancelled(DatabaseError error) {

    }

    public interface SystemUpdateListener {
        void onSystemUpdate(SystemUpdateInfo updateInfo);

        void onSystemMaintenance(boolean isMaintenance, SystemUpdateInfo updateInfo);
    }
}
