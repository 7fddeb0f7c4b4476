/*
 * Writes an error record for the current account to the database at
 * FirebaseUrlHelper.getFirebaseUrl, not the alternate URL that the content loaders read from.
 * logError builds the location from this provider and the account id from SettingsController, then
 * stores the record under a fresh push key.
 */
package me.selledex.firebase.content;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexV1Environment;
import me.selledex.firebase.model.ErrorInfo;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;

public class ErrorReporter implements SyncProvider {
    private static ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    private ErrorReporter() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexV1Environment.getInstance();
    }

    public void logError(ErrorInfo errorInfo){
        String accountId = SettingsController.getInstance().getAccountId();
        String location =  FirebaseHelper.buildPath(this, accountId);
        // push() creates a new unique child key, so each call adds a separate record instead of
        // overwriting earlier ones.
        DatabaseReference reference = FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrl()).getReference().child(location).push();
        Logger.trace("firebase.ErrorLog",  "create",
                FirebaseUrlHelper.getFirebaseUrl(),
                location,
                errorInfo.toMap());
        // No completion listener is attached, so the caller never learns whether the write
        // succeeded.
        reference.setValue(errorInfo.toMap());
    }

    @Override
    public String getName() {
        return "ErrorLog";
    }
}
