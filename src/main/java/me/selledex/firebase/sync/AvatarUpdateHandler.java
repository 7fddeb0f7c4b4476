/*
 * Mirrors one user's custom-avatar record from the database into shared preferences and forwards
 * it to an optional listener. subscribe registers this object as the value listener for an
 * identifier. Each data change is converted from a string map to JSON and stored under that
 * identifier. unsubscribe removes the registration and clears the flag so subscribe can run again.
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
import me.selledex.util.SharedPrefs;

import org.json.JSONObject;

public class AvatarUpdateHandler implements ValueEventListener {

    private AvatarListener listener;
    private boolean registered;
    private String identifier;

    public AvatarUpdateHandler(AvatarListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored while registered, so a second identifier is not watched until unsubscribe clears the
     * flag.
     */
    public final AvatarUpdateHandler subscribe(String identifier) {
        if (this.registered) {
            return this;
        }
        this.identifier = identifier;
        DatabaseController
                .getInstance()
                .getDatabase()
                .addAvatarListener(this.identifier, this);
        this.registered = true;
        return this;
    }

    public final void unsubscribe() {
        DatabaseController
                .getInstance()
                .getDatabase()
                .removeAvatarListener(this.identifier, this);
        this.registered = false;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Without an identifier there is no preference key to store under, so the event is
        // dropped.
        if (TextUtils.isEmpty(this.identifier)) {
            return;
        }
        HashMap<String, String> avatarInfo = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, String>>() {
        });
        // A missing value is passed as null rather than as an empty JSON object, and the listener
        // likewise receives null.
        SharedPrefs.setCustomAvatar(
                App.getInstance().getApplicationContext(),
                this.identifier,
                (null != avatarInfo) ? new JSONObject(avatarInfo) : null
        );
        if (null != this.listener) {
            this.listener.onAvatarUpdate(avatarInfo);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // ignore
    }

    public interface AvatarListener {
        void onAvatarUpdate(HashMap<String, String> avatarInfo);
    }
}
