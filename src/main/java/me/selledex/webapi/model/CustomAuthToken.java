/*
 * Carries the token stored in firebase_token. fromJson parses it and returns null after logging if
 * parsing throws. setFirebase_Token returns this for chaining, and the getter maps null to an
 * empty string.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class CustomAuthToken extends ServerResponse {

    public static CustomAuthToken fromJson(String jsonStr) {

        CustomAuthToken result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, CustomAuthToken.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }

    private final static String TAG = "CustomAuthToken";

    @Expose
    private String firebase_token;


    public CustomAuthToken setFirebase_Token(String firebase_token) {
        this.firebase_token = firebase_token;
        return this;
    }

    public String getFirebase_Token() {
        return firebase_token == null ? "" : firebase_token;
    }

}
