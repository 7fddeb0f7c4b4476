/*
 * Pairs a user ID with a page number as a JSON model converted through JsonHelper; fromJson
 * returns null when parsing throws, and the chained setters return this.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "UserInfo";

    @Expose
    private String userID;

    /**
     * Kept as a boxed Integer so an absent JSON value stays null; getPage reports that case as 0,
     * just as getUserID reports a null ID as "".
     */
    @Expose
    private Integer page;

    public static UserInfo fromJson(final String json) {
        UserInfo info = null;
        try {
            info = JsonHelper.fromJson(json, UserInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return info;
    }

    public UserInfo setUserID(final String userID) {
        this.userID = userID;
        return this;
    }

    public String getUserID() {
        return userID == null ? "" : userID;
    }

    public UserInfo setPage(final int page) {
        this.page = page;
        return this;
    }

    public int getPage() {
        return page == null ? 0 : page;
    }
}
