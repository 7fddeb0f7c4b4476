/*
 * Carries only the ServerResponse envelope fields. fromJson parses a reply into it, logging the
 * message and returning null when parsing throws.
 */
package me.selledex.webapi.model;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ServerResult extends ServerResponse {

    private static final String TAG = "ServerResult";

    public static ServerResult fromJson(String json) {
        ServerResult result = null;
        try {
            result = JsonHelper.fromJson(json, ServerResult.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

}
