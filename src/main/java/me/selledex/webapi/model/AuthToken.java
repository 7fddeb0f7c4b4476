/*
 * Holds the identity and refresh tokens from an auth response. fromJson returns null when parsing
 * throws.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class AuthToken extends ServerResponse {

    /**
     * The tag is taken from the class name, so a rename keeps log lines in step.
     */
    private final static String TAG = AuthToken.class.getSimpleName();

    public static AuthToken fromJson(String jsonStr) {

        AuthToken result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, AuthToken.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }


    @Expose
    private String identity_token;

    @Expose
    private String refresh_token;


    /**
     * There is no empty-string fallback here, so this returns null when the field was absent;
     * getRefresh behaves the same way.
     */
    public String getIdentity() {
        return identity_token;
    }

    public String getRefresh() {
        return refresh_token;
    }


}
