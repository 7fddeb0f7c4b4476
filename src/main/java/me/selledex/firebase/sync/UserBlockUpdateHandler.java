/*
 * Keeps the current account's blocked flag in shared preferences in step with the database and
 * reports every reading to a listener. register attaches this object to the blocked status of the
 * account ID from settings, and moves it when that ID changes. unregister detaches it and drops
 * the listener, after which events are ignored.
 */
package me.selledex.firebase.sync;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.App;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.store.Identity;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public class UserBlockUpdateHandler implements ValueEventListener {

    private UserBlockListener listener;
    private boolean registered;
    private String accountID;

    public UserBlockUpdateHandler(UserBlockListener listener) {
        this.listener = listener;
    }

    /**
     * Registration is skipped without an account ID and can be retried later. The flag stays false
     * until it succeeds. Before sign-in the account ID is the device's, so a retry after sign-in
     * moves the listener to the signed-in account.
     */
    public final void register() {
        String accountID = SettingsController.getInstance().getAccountId();
        // Registering again for the same account is a no-op, so register can be called repeatedly.
        if (TextUtils.isEmpty(accountID) || accountID.equals(this.accountID)) {
            return;
        }
        if (this.registered) {
            Identity.getInstance().removeBlockedListener(this.accountID, this);
        }
        Identity.getInstance().addBlockedListener(accountID, this);
        this.accountID = accountID;
        this.registered = true;
    }

    public final void unregister() {
        if (this.registered) {
            Identity.getInstance().removeBlockedListener(this.accountID, this);
        }
        this.listener = null;
        this.accountID = null;
        this.registered = false;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (null == this.listener) {
            return;
        }
        boolean blocked = false;
        try {
            // A missing value makes unboxing a null Boolean throw, which is caught and leaves
            // blocked false.
            blocked = dataSnapshot.getValue(Boolean.class);
        } catch (Exception ex) {
        }
        Logger.trace("UserBlockUpdateHandler", "onDataChange", blocked);
        // The preference is written only when it differs, but the listener is called on every
        // reading, changed or not.
        if (SharedPrefs.isUserBlocked(App.getInstance().getApplicationContext()) != blocked) {
            SharedPrefs.setUserBlocked(App.getInstance().getApplicationContext(), blocked);
        }
        this.listener.onUserBlock(blocked);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        if (null == this.listener) {
            return;
        }
        // A cancelled read is reported as not blocked, without touching the stored preference.
        this.listener.onUserBlock(false);
    }

    public interface UserBlockListener {
        void onUserBlock(boolean blocked);
    }
}
