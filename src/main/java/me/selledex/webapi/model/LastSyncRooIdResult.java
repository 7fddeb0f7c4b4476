/*
 * Carries a single string id in result. fromJson logs the exception message and returns null on
 * failure. setResult returns this for chaining, and getResult maps null to an empty string, so an
 * unset id reads as empty.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class LastSyncRooIdResult extends ServerResponse {

    private final static String TAG = "LastSyncRooIdResult";
    @Expose
    private String result;

    public static LastSyncRooIdResult fromJson(String jsonStr) {

        LastSyncRooIdResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, LastSyncRooIdResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }


    public LastSyncRooIdResult setResult(String roo_id) {
        result = roo_id;
        return this;
    }

    public String getResult() {
        if (result == null) {
            return "";
        }
        return result;
    }

}
