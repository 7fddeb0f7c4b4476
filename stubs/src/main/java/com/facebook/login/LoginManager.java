// Stand-in for Facebook Login's com.facebook.login.LoginManager: Facebook's sign-in service can't be
// reached here, so a log-in signs in a local user at once, with no login screen. It makes a real
// facebook-core AccessToken for that user, makes it the SDK's current token, and hands the result
// on through the fragment's onActivityResult to the CallbackManager that the callback was
// registered with, as the login screen's result comes back on a device.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final int REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    private static LoginManager instance;
    /** The local user and its token: one per process, so that each log-in is the same user again. */
    private final String userId = UUID.randomUUID().toString();
    private final String token = UUID.randomUUID().toString();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (resultCode == Activity.RESULT_OK && token != null) {
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    /**
     * Facebook's own LoginManager opens a login screen. This stub sets the current token at once
     * and sends RESULT_OK straight to the fragment.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(),
                userId, permissions, null, null, null, null, null));
        fragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, new Intent());
    }
}
