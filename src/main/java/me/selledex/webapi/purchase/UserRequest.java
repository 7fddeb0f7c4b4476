/*
 * Sends only a user_id, filled from the idToken argument.
 */
package me.selledex.webapi.purchase;

public class UserRequest extends RequestParams {

    public UserRequest(String idToken) {
        put("user_id", idToken);
    }

}
