/*
 * Request body that carries the access token received from the login provider in its access_token
 * field. fromJson parses the same shape back, logging the exception message and returning null if
 * parsing throws.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class AuthFacebook extends JsonHelper.JsonSerializable {

    private final static String TAG = "AuthFacebook";

    @Expose
    private String access_token;

    public AuthFacebook(String accessToken) {
        access_token = accessToken;
    }


    public static AuthFacebook fromJson(String jsonStr) {

        AuthFacebook result = null;

        try {

            result = JsonHelper.fromJson(jsonStr, AuthFacebook.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }

        return result;
    }


}
