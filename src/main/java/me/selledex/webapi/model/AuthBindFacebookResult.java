/*
 * Response model for binding an external login to an account. fromJson logs any parse failure and
 * returns null, and getUserId turns a missing user_id into an empty string.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class AuthBindFacebookResult extends ServerResponse {

    public static AuthBindFacebookResult fromJson(String jsonStr) {

        AuthBindFacebookResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, AuthBindFacebookResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }

    private final static String TAG = "AuthBindFacebookResult";
    @Expose
    private String user_id;

    /**
     * Typed as Object, so any JSON shape is accepted, and no accessor here reads it.
     */
    @Expose
    private Object oauth;



    public String getUserId() {
        return user_id == null ? "" : user_id;
    }

}
