/*
 * Pairs a user id with an identifier, read from JSON or set through chained setters; getters
 * return an empty string for unset values.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class DiaryInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "DiaryInfo";
    @Expose
    private String userID;

    @Expose
    private String identifier;

    /**
     * Returns null, after logging the message, when the JSON cannot be parsed.
     */
    public static DiaryInfo fromJson(String json) {
        DiaryInfo fileInfo = null;
        try {
            fileInfo = JsonHelper.fromJson(json, DiaryInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return fileInfo;
    }

    public DiaryInfo setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public String getUserID() {
        return userID != null ? userID : "";
    }

    public DiaryInfo setIdentifier(String identifier) {
        this.identifier = identifier;

        return this;
    }

    public String getIdentifier() {
        return identifier != null ? identifier : "";
    }

}
