/*
 * Builds a logo, a message line and two buttons, then in onActivityCreated wires device and
 * Facebook sign-in, registers the Facebook login callback and the referral receiver, and reads a
 * preference that chooses between sign-in and binding. Both sign-in paths end in SignInCallback,
 * which stores the account id, MQTT password and auth token; existing users go to enterLobby, and
 * new users get sync started and the referral prompt. When the referral broadcast reports a new
 * user, mReferralDone requests the onboarding conversation and opens it, or falls back to the
 * lobby. enterLobby starts sync, closes the open fragments and shows the main tabs.
 */
package me.selledex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import me.selledex.R;
import me.selledex.broadcast.FirebaseController;
import me.selledex.broadcast.LocalBroadcasts;
import me.selledex.broadcast.MainFragmentController;
import me.selledex.broadcast.MqttController;
import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.model.OnboardingReq;
import me.selledex.fragments.popup.InputReferralFragment;
import me.selledex.interfaces.FragmentHost;
import me.selledex.util.CommonUtil;
import me.selledex.util.SharedPrefs;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.AuthBindFacebookResult;
import me.selledex.webapi.model.OnboardingResult;
import me.selledex.webapi.model.UserSignIn;
import me.selledex.webapi.purchase.DeviceCodeRequest;
import me.selledex.webapi.purchase.FacebookLoginRequest;
import me.selledex.webapi.purchase.FacebookTokenRequest;

/**
 * Sign-in: with the device, or with Facebook (logging in to it first when the SDK holds no token).
 * A signed-in user goes on to
 * the main tabs at once; a new one first gets the referral prompt, then the onboarding
 * conversation. Opened from the profile's Facebook row, it binds Facebook to the account instead.
 */
public class WelcomeFragment extends BaseFragment {
    public static final String TAG = "WelcomeFragment";

    private TextView mMessage;
    private Button mSignIn;
    private Button mFacebook;
    /**
     * Login results reach the registered FacebookCallback only through onActivityResult, which
     * forwards them to this manager.
     */
    private final CallbackManager mFacebookCallbackManager = CallbackManager.Factory.create();

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(getResources().getColor(android.R.color.white));
        root.setClickable(true);
        ImageView logo = new ImageView(context);
        logo.setImageResource(R.drawable.icon_logo);
        root.addView(logo);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        root.addView(mMessage);
        mSignIn = new Button(context);
        mSignIn.setText(R.string.welcome_sign_in);
        root.addView(mSignIn);
        mFacebook = new Button(context);
        mFacebook.setText(R.string.welcome_facebook);
        root.addView(mFacebook);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        mFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithFacebook();
            }
        });
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // After a successful login the SDK holds a current token, so the second call gets
                // past the token check and signs in or binds.
                signInWithFacebook();
            }

            @Override
            public void onCancel() {
                mMessage.setText(R.string.welcome_facebook_no_token);
            }

            @Override
            public void onError(FacebookException error) {
                mMessage.setText(R.string.welcome_facebook_no_token);
            }
        });
        LocalBroadcasts.getInstance().register(mContext, mReferralDone);
        // When the profile's Facebook row opened this screen, the device sign-in is hidden and an
        // existing sign-in does not skip straight to the lobby.
        boolean bindFacebook = SharedPrefs.isProfileFacebookLogin(mContext);
        mSignIn.setVisibility(bindFacebook ? View.GONE : View.VISIBLE);
        if (!bindFacebook && isSignedIn()) {
            // Navigation waits for the transaction that shows this screen to end.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    enterLobby();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcasts.getInstance().unregister(mContext, mReferralDone);
    }

    /**
     * The MQTT password comes only with a sign-in.
     */
    private boolean isSignedIn() {
        // SignInCallback stores the MQTT password, so a non-empty value means a sign-in has
        // succeeded before.
        return !TextUtils.isEmpty(SharedPrefs.getMqttPwd(mContext));
    }

    private void signIn() {
        // Disabled against repeat requests; only a failed sign-in enables it again.
        mSignIn.setEnabled(false);
        BackendApi.requestUserSignInV2(new DeviceCodeRequest().setDeviceId(CommonUtil.getUniqueId(mContext)), new SignInCallback());
    }

    private void signInWithFacebook() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // With no usable token the SDK login starts with public_profile and this call ends; the
        // login callback calls back in on success.
        if (token == null || token.isExpired()) {
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
            return;
        }
        // Binding attaches the token to the current account; on success the preference is cleared,
        // so the next visit acts as a normal sign-in screen.
        if (SharedPrefs.isProfileFacebookLogin(mContext)) {
            BackendApi.bindFacebookAuth(new FacebookLoginRequest(token.getToken(), SettingsController.getInstance().getAccountId()),
                    new BackendApi.ResultCallback<AuthBindFacebookResult>() {
                        @Override
                        public void onResult(AuthBindFacebookResult result) {
                            SharedPrefs.setFacebookId(mContext, token.getUserId());
                            SharedPrefs.setProfileFacebookLogin(mContext, false);
                            enterLobby();
                        }

                        @Override
                        public void onError(int httpCode, String errorMsg) {
                            mMessage.setText(errorMsg);
                        }
                    });
        } else {
            // The Facebook id is stored before the server answers, so it stays stored even when
            // sign-in fails.
            SharedPrefs.setFacebookId(mContext, token.getUserId());
            BackendApi.requestUserSignIn(new FacebookTokenRequest(token.getToken()), new SignInCallback());
        }
    }

    private class SignInCallback implements BackendApi.ResultCallback<UserSignIn> {
        @Override
        public void onResult(UserSignIn result) {
            SettingsController.getInstance().setAccountId(result.getUser_id());
            SharedPrefs.setMqttPwd(mContext, result.getMqtt_password());
            SharedPrefs.setFirebaseAuthToken(mContext, result.getOauth());
            // The blocked-account watch started before sign-in follows the account now.
            LocalBroadcasts.getInstance().send(mContext, LocalBroadcasts.SyncUserBlockPopupAction.getIntent());
            // A new user gets sync started and the referral flag set here, and reaches the lobby
            // later through mReferralDone or enterLobby.
            if (result.getNew_user()) {
                startSync();
                SharedPrefs.setUserReferralInitiate(mContext, true);
                startFragment(InputReferralFragment.TAG, InputReferralFragment.newInstance());
            } else {
                enterLobby();
            }
        }

        @Override
        public void onError(int httpCode, String errorMsg) {
            // Every failure, from device or Facebook sign-in, shows the same message and ignores
            // errorMsg.
            mSignIn.setEnabled(true);
            mMessage.setText(R.string.welcome_sign_in_failed);
        }
    }

    /**
     * Starts the Firebase user-data sync and the MQTT connection; a new user passes through it
     * here and again in enterLobby.
     */
    private void startSync() {
        FirebaseController.getInstance().syncUserData(mContext);
        MqttController.getInstance().connect(mContext);
    }

    private void enterLobby() {
        // A null host means the fragment is no longer hosted, and navigation is skipped.
        FragmentHost host = getFragmentHost();
        if (host == null) {
            return;
        }
        startSync();
        ((MainFragmentController) host.getController()).closeAllFragments(null);
        host.showMainTab();
    }

    /**
     * The referral prompt has closed: the new user's onboarding conversation comes next.
     */
    private LocalBroadcasts.ReferralRequestAction mReferralDone = new LocalBroadcasts.ReferralRequestAction() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast that marks a new user leads to onboarding.
            if (!isNewUser(intent)) {
                return;
            }
            BackendApi.requestOnboardingConversation(new OnboardingReq().setDeviceID(CommonUtil.getUniqueId(mContext)).setRegion(SharedPrefs.getRegion(mContext)),
                    new BackendApi.ResultCallback<OnboardingResult>() {
                        @Override
                        public void onResult(OnboardingResult result) {
                            // The whole result is kept in preferences, while the onboarding
                            // fragment gets only the inner result as JSON.
                            SharedPrefs.setOnboardingData(mContext, result.toJson());
                            startFragment(RlmOnboardingFragment.TAG, RlmOnboardingFragment.newInstance(result.getResult().toJson()));
                        }

                        @Override
                        public void onError(int httpCode, String errorMsg) {
                            // If the onboarding request fails, the user goes straight to the lobby
                            // and skips onboarding.
                            enterLobby();
                        }
                    });
        }
    };
}
