/*
 * Sends a key and a numeric type; the appPackageName argument goes out under the user_id key, and
 * type is sent as a decimal string.
 */
package me.selledex.webapi.purchase;

public class FirebaseTypeRequest extends RequestParams {

    public FirebaseTypeRequest(String firebaseKey, String appPackageName, int type) {
        put("firebaseKey", firebaseKey);
        put("user_id", appPackageName);
        put("type", String.valueOf(type));
    }
}
