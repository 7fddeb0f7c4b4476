/*
 * Holds the app's own auth token returned after a provider login. fromJson parses the body and
 * returns null after logging if it throws. The getter turns a null token into an empty string, so
 * callers can test for emptiness rather than null.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class AuthFacebookResult extends ServerResponse {

    public static AuthFacebookResult fromJson(String jsonStr) {

        AuthFacebookResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, AuthFacebookResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }

    private final static String TAG = "AuthFacebookResult";

    @Expose
    private String token;

    public AuthFacebookResult setToken(String token) {
        this.token = token;
        return this;
    }

    public String getSelledexAuthTokenByFacebook() {
        return token == null ? "" : token;
    }

}
