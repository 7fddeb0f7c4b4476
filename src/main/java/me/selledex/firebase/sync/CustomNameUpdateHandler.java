/*
 * Mirrors one user's custom-name record from the database into shared preferences as JSON and
 * forwards the raw map to an optional listener. subscribe registers this object under an
 * identifier once, guarded by the registered flag. unsubscribe removes the registration and clears
 * the flag so a new identifier can be subscribed.
 */
package me.selledex.firebase.sync;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import me.selledex.App;
import me.selledex.broadcast.DatabaseController;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

import org.json.JSONObject;

public class CustomNameUpdateHandler implements ValueEventListener {

    private NameListener listener;
    private boolean registered;
    private String identifier;

    public CustomNameUpdateHandler(NameListener listener) {
        this.listener = listener;
    }

    public final CustomNameUpdateHandler subscribe(String identifier) {
        // A later call with a different identifier is ignored until unsubscribe.
        if (this.registered) {
            return this;
        }
        this.identifier = identifier;
        DatabaseController
                .getInstance()
                .getDatabase()
                .addCustomNameListener(this.identifier, this);
        this.registered = true;
        return this;
    }

    public final void unsubscribe() {
        DatabaseController
                .getInstance()
                .getDatabase()
                .removeCustomNameListener(this.identifier, this);
        this.registered = false;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The identifier is the preference key, so events that arrive before subscribe sets it are
        // dropped.
        if (TextUtils.isEmpty(this.identifier)) {
            return;
        }
        HashMap<String, String> customName = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, String>>() {
        });
        // Stays null for a missing value, so the stored name is set from null and the listener
        // receives null; only a present value is logged.
        JSONObject jsonCustomName = null;
        if (null != customName) {
            jsonCustomName = new JSONObject(customName);
            Logger.trace("CustomNameUpdateHandler", "onDataChange", jsonCustomName.toString());
        }
        SharedPrefs.setCustomName(App.getInstance().getApplicationContext(), this.identifier, jsonCustomName);

        if (null != this.listener) {
            this.listener.onNameUpdate(customName);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // ignore
    }

    public interface NameListener {
        void onNameUpdate(HashMap<String, String> customName);
    }
}
