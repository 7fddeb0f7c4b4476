/*
 * Response with no fields beyond those of ServerResponse. fromJson parses it and, if parsing
 * throws, logs the exception message and returns null.
 */
package me.selledex.webapi.model;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class GrantResult extends ServerResponse {

    private final static String TAG = "GrantResult";

    public static GrantResult fromJson(String jsonStr) {

        GrantResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, GrantResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }
}
