/*
 * Starts empty; setUserId adds user_id and returns this for chaining.
 */
package me.selledex.webapi.purchase;

public class UserIdRequest extends RequestParams {

    public UserIdRequest setUserId(String userId) {
        put("user_id", userId);
        return this;
    }
}
