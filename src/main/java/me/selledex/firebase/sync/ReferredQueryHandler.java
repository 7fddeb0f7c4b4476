/*
 * Asks IdentityPrivate whether the current account was referred and turns the outcome into a
 * boolean for the callback. Any result counts as referred, whatever code it holds, and any error
 * counts as not referred.
 */
package me.selledex.firebase.sync;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.store.IdentityPrivate;

public class ReferredQueryHandler {

    private static String logTag = "ReferredQueryHandler";

    private ReferredCallback callback;

    public ReferredQueryHandler(ReferredCallback callback) {
        this.callback = callback;
    }

    public void checkReferred() {
        IdentityPrivate.getInstance().loadReferredBy(
                SettingsController.getInstance().getAccountId(),
                new Interface.Callback() {
                    @Override
                    public void onGetResult(Object object) {
                        // The result is cast to String before handleResult, which ignores the
                        // value itself.
                        handleResult((String)object);
                    }
                    public void handleResult(String referredCode) {
                        callback.onReferredResult(true);
                    }
                    @Override
                    public void onGetError(int error) {
                        callback.onReferredResult(false);
                    }
                });
    }

    public interface ReferredCallback {
        void onReferredResult(boolean referred);
    }
}
