/*
 * Watches the requestPopup status of one conversation for the current account and hands each
 * readable popup record to a listener. request registers once for a non-empty identifier and
 * remembers it, and cancel removes that same registration. The registered flag keeps the two calls
 * paired.
 */
package me.selledex.firebase.sync;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.store.ConversationStatusApi;
import me.selledex.firebase.model.PopupInfo;
import me.selledex.util.Logger;

public class ConversationPopupUpdateHandler implements ValueEventListener {

    private PopupListener listener;
    private boolean registered;
    private String identifier;

    public ConversationPopupUpdateHandler(PopupListener listener) {
        this.listener = listener;
    }

    /**
     * Returns without registering while already registered or for an empty identifier. The
     * identifier cannot change while registered, so cancel removes exactly the pair that was
     * added.
     */
    public final ConversationPopupUpdateHandler request(String identifier) {
        if (this.registered) {
            return this;
        }

        if (TextUtils.isEmpty(identifier)) {
            return this;
        }

        ConversationStatusApi
                .getInstance()
                .addStatusListener(
                        SettingsController.getInstance().getAccountId(),
                        identifier,
                        "requestPopup",
                        this
                );
        this.identifier = identifier;
        this.registered = true;
        return this;
    }

    public final void cancel() {
        if (!this.registered) {
            return;
        }
        ConversationStatusApi
                .getInstance()
                .removeStatusListener(
                        SettingsController.getInstance().getAccountId(),
                        this.identifier,
                        "requestPopup",
                        this
                );
        this.registered = false;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        PopupInfo popupInfo = null;
        try {
            // An absent value yields null, and the toJson call then throws; the catch logs it and
            // leaves popupInfo null, so the listener is not called. A record that fails to map to
            // PopupInfo is skipped the same way.
            popupInfo = dataSnapshot.getValue(PopupInfo.class);
            Logger.trace("ConversationPopupUpdateHandler", "onDataChange", popupInfo.toJson());
        } catch (Exception ex) {
            Logger.trace("ConversationPopupUpdateHandler", "onDataChange", ex);
        }
        if (null != popupInfo) {
            // The listener is called without a null check, so the constructor needs a non-null
            // one.
            this.listener.onPendingRequest(popupInfo);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    public interface PopupListener {
        void onPendingRequest(PopupInfo popupInfo);
    }
}
