/*
 * Looks up a user by calling code and phone number and shows the identity on the view if one is
 * still attached. Lookup errors are ignored.
 */
package me.selledex.presenter;

import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.UserProfileContract;

public class ProfileLookupPresenter extends BasePresenter<UserProfileContract.LookupView> {

    public void loadUserProfile(String code, final String phone){
        FirebaseController.getInstance().requestUserIdentityByPhone(code, phone, new Interface.Callback<UserIdentity>(){

            @Override
            public void onGetResult(UserIdentity identity) {
                onIdentityLoaded(identity);
            }

            public void onIdentityLoaded(UserIdentity identity){
                if(isViewAttached()){
                    getView().onProfileUpdate(identity);
                }
            }

            @Override
            public void onGetError(int err) {

            }
        });

        // The analytics event is sent as soon as the request is issued, whatever the lookup
        // returns.
        FirebaseController.getInstance().sendAnalytics("openProfile", phone);
    }
}
