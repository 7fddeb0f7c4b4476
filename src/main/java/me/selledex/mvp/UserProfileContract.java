/*
 * Profile views: LookupView receives an updated user identity, and ProfileView adds the user's
 * referral code and whether an identity was referred.
 */
package me.selledex.mvp;

import me.selledex.firebase.model.UserIdentity;

public interface UserProfileContract {
    interface LookupView extends BaseView {
        void onProfileUpdate(UserIdentity identity);
    }

    interface ProfileView extends LookupView {
        void onReferralCodeUpdate(String code);

        void onReferredUpdate(UserIdentity identity, boolean referred);
    }
}
