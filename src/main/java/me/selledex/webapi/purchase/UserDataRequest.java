/*
 * Sends a user_id with the payload's toDataString form; dataPayload must not be null.
 */
package me.selledex.webapi.purchase;

import me.selledex.billing.DataPayload;

public class UserDataRequest extends RequestParams {

    public UserDataRequest(String UserID, DataPayload dataPayload) {
        put("user_id", UserID);
        put("data", dataPayload.toDataString());
    }
}
