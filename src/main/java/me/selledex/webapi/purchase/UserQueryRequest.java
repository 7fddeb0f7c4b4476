/*
 * Query parameters scoped to the current account id. endAt and limitToLast are optional and added
 * through chained setters, with the limit sent as a decimal string.
 */
package me.selledex.webapi.purchase;

import me.selledex.broadcast.SettingsController;

public class UserQueryRequest extends RequestParams {

    public UserQueryRequest() {
        put("userID", SettingsController.getInstance().getAccountId());
    }

    public final UserQueryRequest setEndAt(String endAt) {
        put("endAt", endAt);
        return this;
    }

    public final UserQueryRequest setLimitToLast(int limitToLast) {
        put("limitToLast", String.valueOf(limitToLast));
        return this;
    }
}
