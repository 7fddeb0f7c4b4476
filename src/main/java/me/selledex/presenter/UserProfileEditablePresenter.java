/*
 * Loads, watches and edits the signed-in user's profile and referral state for an editable profile
 * view. loadProfile fetches the identity and the referred flag; only after these are applied does
 * it register live listeners for the profile and the referral value. These listeners re-apply
 * whatever changes. applyIdentity is the single place that updates the stored identity and flag
 * and notifies the view. saveProfile compares the edited identity with the stored one: production
 * builds post each changed field to the backend, and other builds write one Firebase update.
 */
package me.selledex.presenter;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.App;
import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.Interface;
import me.selledex.firebase.model.SuperUser;
import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.model.UserIdentityDisplayname;
import me.selledex.firebase.model.UserIdentitySchool;
import me.selledex.firebase.model.UserIdentityStatus;
import me.selledex.firebase.store.IdentityPrivate;
import me.selledex.firebase.sync.ReferralCodeQueryHandler;
import me.selledex.firebase.sync.ReferredQueryHandler;
import me.selledex.mvp.BasePresenter;
import me.selledex.mvp.UserProfileContract;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.NextSchoolUpdateTime;
import me.selledex.webapi.model.ServerResult;

public class UserProfileEditablePresenter extends BasePresenter<UserProfileContract.ProfileView> {
    /**
     * Set by loadProfile; listener registration, removal and every write are keyed by it.
     */
    private String userId;
    /**
     * Starts as an empty identity and is replaced only by applyIdentity; saves and hidden-item
     * edits compare against or modify it.
     */
    private UserIdentity identity = new UserIdentity();
    /**
     * Last referred flag applied; profile updates reuse it so they do not reset it.
     */
    private boolean referred = false;

    @Override
    public void onDestroy() {
        // Removal runs even if loadProfile never reached registration.
        FirebaseController.getInstance().removeUserListener(userId, profileListener);
        IdentityPrivate.getInstance().removeReferredListener(userId, referralListener);
        super.onDestroy();
    }

    public void loadProfile(String targetId, String userId){
        this.userId = userId;

        // Listeners are registered only after the first identity and referred flag are applied, so
        // their later comparisons run against a loaded identity.
        FirebaseController.getInstance().requestUserIdentity(userId, new Interface.Callback<UserIdentity>() {
            @Override
            public void onGetResult(UserIdentity userIdentity) {
                onIdentityLoaded(userIdentity);
            }

            public void onIdentityLoaded(final UserIdentity profile){
                if(isViewAttached()){
                    Logger.trace("UserProfileEditablePresenter", "loadProfile", "onProfileUpdate");

                    new ReferredQueryHandler(new ReferredQueryHandler.ReferredCallback() {
                        @Override
                        public void onReferredResult(boolean result) {
                            // Applied before the attachment check; applyIdentity only skips the
                            // view call when no view is returned.
                            applyIdentity(profile, result);
                            if(!isViewAttached()){
                                return;
                            }
                            FirebaseController.getInstance().addUserListener(UserProfileEditablePresenter.this.userId, profileListener);
                            IdentityPrivate.getInstance().addReferredListener(UserProfileEditablePresenter.this.userId, referralListener);
                        }
                    }).checkReferred();
                }
            }

            @Override
            public void onGetError(int i) {

            }
        });

        // The referral code fetch starts at once and runs alongside the identity request.
        new ReferralCodeQueryHandler(new ReferralCodeQueryHandler.ReferralCodeCallback() {
            @Override
            public void onReferralCode(String code) {
                if(isViewAttached()){
                    Logger.trace("UserProfileEditablePresenter", "loadProfile", "onReferralCode");
                    UserProfileContract.ProfileView view = getView();
                    if(null != view) {
                        view.onReferralCodeUpdate(code);
                    }
                }
            }
        }).fetchReferralCode();
    }

    /**
     * Treats any non-empty string at the watched location as referred. An empty, missing or
     * unreadable value, or a cancelled listen, counts as not referred; each case re-applies the
     * stored identity.
     */
    private ValueEventListener referralListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String value = null;
            try{
                value = dataSnapshot.getValue(String.class);
            }catch (Exception e){

            }

            if(TextUtils.isEmpty(value)){
                applyIdentity(identity, false);
            }
            else{
                applyIdentity(identity, true);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            applyIdentity(identity, false);
        }

    };

    /**
     * An undecodable or null snapshot is ignored. Otherwise the identity is applied only when it
     * differs from the stored copy and a view is attached, and the current referred flag is kept.
     */
    private ValueEventListener profileListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            UserIdentity fb = null;
            try {
                fb = dataSnapshot.getValue(UserIdentity.class);
            } catch(Exception e){
                Logger.trace("UserProfileEditablePresenter", "onDataChange", e.getMessage());
            }

            if(null == fb)
                return;

            boolean changed = !identity.equals(fb);
            Logger.trace("UserProfileEditablePresenter", "onDataChange", changed);
            if(changed && isViewAttached()){
                applyIdentity(fb, referred);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

     /**
      * An empty display name is replaced by the current one before comparing, so leaving the field
      * blank keeps the name.
      */
     public void saveProfile(UserIdentity newIdentity,
                             final BackendApi.ResultCallback<ServerResult> ddnCallback,
                             final BackendApi.ResultCallback<ServerResult> statusCallback,
                             final BackendApi.ResultCallback<NextSchoolUpdateTime> schoolCallback){

        if(BuildConfigUtil.isProductionBuild()) {
            if (TextUtils.isEmpty(newIdentity.getDisplayName())) {
                newIdentity.setDisplayName(identity.getDisplayName());
            }

            // Each field is compared on its own and sent as a separate request, so any subset of
            // the three requests may run, each reporting to its own callback.
            if (!identity.getDisplayName().equals(newIdentity.getDisplayName())) {
                //display name
                BackendApi.postUpdateUserDisplayName(new UserIdentityDisplayname().setIdentityID(identity.getIdentityID())
                        .setDisplayName(newIdentity.getDisplayName()), new BackendApi.ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        onServerResult((ServerResult) o);
                    }

                    public void onServerResult(ServerResult result) {
                        if (null != ddnCallback) {
                            ddnCallback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(int i, String e) {
                        if (null != ddnCallback) {
                            ddnCallback.onError(i, e);
                        }
                    }
                });
            }

            if (!identity.getStatus().equals(newIdentity.getStatus())) {
                //status
                BackendApi.postUpdateUserStatus(new UserIdentityStatus().setIdentityID(identity.getIdentityID())
                        .setStatus(newIdentity.getStatus()), new BackendApi.ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        onServerResult((ServerResult) o);
                    }

                    public void onServerResult(ServerResult result) {
                        if (null != statusCallback) {
                            statusCallback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(int i, String e) {
                        if (null != statusCallback) {
                            statusCallback.onError(i, e);
                        }
                    }
                });
            }

            // The school result is logged and passed on; errors are mapped as described in the
            // comment below.
            if (!identity.getEducation().getSchool().equals(newIdentity.getEducation().getSchool())) {
                BackendApi.postUpdateUserSchool(new UserIdentitySchool().setIdentityID(identity.getIdentityID())
                        .setSchool(newIdentity.getEducation().getSchool()), new BackendApi.ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        onSchoolUpdated((NextSchoolUpdateTime) o);
                    }

                    public void onSchoolUpdated(NextSchoolUpdateTime result) {
                        Logger.trace("UserProfileEditablePresenter", "saveProfile", result.toJson());
                        if (null != schoolCallback) {
                            schoolCallback.onResult(result);
                        }
                    }

                    @Override
                    public void onError(int i, String e) {
                        Logger.trace("UserProfileEditablePresenter", "saveProfile", i);
                        if (null != schoolCallback) {
                            // error 1011 is passed on as is, any other one is reported as a generic failure
                            if (1011 == i) {
                                schoolCallback.onError(i, e);
                            } else {
                                schoolCallback.onError(3, "failed to update school");
                            }
                        }
                    }
                });
            }
        }
        else { //not in production build.
            // Outside production, changes go into a single Firebase update of newIdentity instead
            // of backend calls.
            if (TextUtils.isEmpty(newIdentity.getDisplayName())) {
                newIdentity.setDisplayName(identity.getDisplayName());
            }

            boolean update = false;
            if (!identity.getDisplayName().equals(newIdentity.getDisplayName())) {
                UserIdentity.UserMetadata metadata = identity.getMetadata();
                // A name change lowers the name-change counter by one, e.g. 3 becomes 2. When a
                // super user exists, its evaluateNameChange decides the value to store instead.
                int nameChangeTimes = metadata.getNameChangedTimes() - 1;
                SuperUser superUser = App.getSuperUser();
                newIdentity.setMetadata(metadata.setNameChangedTimes(
                        null != superUser ? superUser.evaluateNameChange(nameChangeTimes) : nameChangeTimes));

                update = true;
            }
            else{
                // Unchanged fields are set to null, so the written object carries non-null values
                // only for what changed.
                newIdentity.setDisplayName(null);
            }

            if (!identity.getStatus().equals(newIdentity.getStatus())) {
                update = true;
            }
            else{
                newIdentity.setStatus(null);
            }

            Logger.trace("UserProfileEditablePresenter", "saveProfile", update);

            // Nothing is written when neither the name nor the status changed.
            if (update) {
                FirebaseController.getInstance().updateUserIdentity(userId, newIdentity, null);
            }
        }
    }

    /**
     * Changes the stored copy first, then sends a patch holding only the full hidden list; a later
     * profile update may overwrite the local change.
     */
    public void addHiddenItem(String newItem){
        identity.addHidden(newItem);

        UserIdentity patch = new UserIdentity()
            .setHidden(identity.getHidden());
        FirebaseController.getInstance().updateUserIdentity(userId, patch, null);
    }

    /**
     * Same as addHiddenItem, but sends the list with the item removed.
     */
    public void removeHiddenItem(String removedItem){
        identity.removeHidden(removedItem);

        UserIdentity patch = new UserIdentity()
            .setHidden(identity.getHidden());
        FirebaseController.getInstance().updateUserIdentity(userId, patch, null);

    }

    private void applyIdentity(UserIdentity fb, boolean referred){
        // The stored identity is an object rebuilt from fb's JSON, not fb itself.
        this.identity = UserIdentity.fromJson(fb.toJson());
        this.referred = referred;

        UserProfileContract.ProfileView view = getView();
        if(null != view) {
            // The view gets fb and the flag; when no view is returned, the state is still stored.
            view.onReferredUpdate(fb, referred);
        }
    }
}
