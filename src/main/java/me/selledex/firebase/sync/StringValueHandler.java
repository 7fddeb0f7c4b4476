/*
 * Watches one string value under the current user, found from the user ID in SharedPrefs and the
 * given key, and passes it to the callback with null or empty mapped to "". subscribe stores the
 * key that unsubscribe later uses, so unsubscribe must follow a subscribe.
 */
package me.selledex.firebase.sync;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.App;
import me.selledex.broadcast.DatabaseController;
import me.selledex.util.SharedPrefs;

public class StringValueHandler implements ValueEventListener {

    private StringValueCallback callback;
    private String key;

    public interface StringValueCallback {
        void onValue(String value);
    }

    public StringValueHandler(StringValueCallback callback) {
        this.callback = callback;
    }

    public final void subscribe(String key) {
        this.key = key;
        DatabaseController.getInstance().getDatabase().addUserValueListener(
                SharedPrefs.getUserId(App.getInstance().getApplicationContext()), key, this);
    }

    public final void unsubscribe() {
        // The user ID is read again here, so this only matches the registration if the stored ID
        // has not changed since subscribe.
        DatabaseController.getInstance().getDatabase().removeUserValueListener(
                SharedPrefs.getUserId(App.getInstance().getApplicationContext()), key, this);
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        try {
            // A value that is not a string makes this cast throw; the catch drops it and no
            // callback fires. The catch also swallows exceptions thrown by the callback.
            String value = (String)snapshot.getValue();
            if (callback != null) {
                // For example, a missing value arrives as null and is reported as "", so callers
                // never receive null.
                if (TextUtils.isEmpty(value)) {
                    callback.onValue("");
                }
                else {
                    callback.onValue(value);
                }
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
