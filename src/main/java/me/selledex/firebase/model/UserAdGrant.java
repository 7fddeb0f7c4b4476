/*
 * Holds a single user id, kept in the field user_id, with a chaining setter and a getter that
 * returns an empty string when it is absent; fromJson returns null on a parse failure.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserAdGrant extends JsonHelper.JsonSerializable {
    private static final String TAG = "UserAdGrant";

    @Expose
    private String user_id;

    public static UserAdGrant fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, UserAdGrant.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public String getUserId() {
        return user_id == null ? "" : user_id;
    }

    public UserAdGrant setUserId(String str) {
        this.user_id = str;
        return this;
    }
}
