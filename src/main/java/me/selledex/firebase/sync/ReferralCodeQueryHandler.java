/*
 * Supplies the user's referral code to a callback. It uses the copy cached in SharedPrefs when
 * there is one; otherwise it loads the code through IdentityPrivate for the current account id,
 * caches the result and passes it on. The callback receives null when the load reports an error.
 */
package me.selledex.firebase.sync;

import android.text.TextUtils;

import me.selledex.App;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.store.IdentityPrivate;
import me.selledex.util.SharedPrefs;

public class ReferralCodeQueryHandler {

    private static String logTag = "ReferralCodeQueryHandler";

    private ReferralCodeCallback callback;

    public ReferralCodeQueryHandler(ReferralCodeCallback callback) {
        this.callback = callback;
    }

    public void fetchReferralCode() {
        String code = SharedPrefs.getUserReferralCode(
                App.getInstance().getApplicationContext());
        // A null or empty cached code triggers the load, and the callback then fires from inside
        // the load's callback instead of directly here.
        if (TextUtils.isEmpty(code)) {
            IdentityPrivate.getInstance().loadReferralCode(
                    SettingsController.getInstance().getAccountId(),
                    new Interface.Callback() {
                        @Override
                        public void onGetResult(Object object) {
                            storeAndNotify((String)object);
                        }
                        // The code is stored as given, so an empty result is cached too; because
                        // an empty cache counts as missing above, the next call loads again.
                        public void storeAndNotify(String _code) {
                            SharedPrefs.setUserReferralCode(
                                    App.getInstance().getApplicationContext(), _code);
                            callback.onReferralCode(_code);
                        }
                        @Override
                        public void onGetError(int error) {
                            // The error code is dropped; callers only see null.
                            callback.onReferralCode(null);
                        }
            });
        }
        else {
            callback.onReferralCode(code);
        }
    }

    public interface ReferralCodeCallback {
        void onReferralCode(String referralCode);
    }
}
