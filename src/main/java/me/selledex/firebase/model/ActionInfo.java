/*
 * Holds a user ID and an action name as a JSON-serializable record, built through chained setters
 * that each return the same instance; getters turn unset fields into empty strings so callers
 * never see null.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ActionInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "ActionInfo";

    @Expose
    private String userAction;

    /**
     * Returns null, after logging the exception message at debug level, when parsing throws, so
     * callers must check the result.
     */
    public static ActionInfo fromJson(String json) {
        ActionInfo data = null;
        try {
            data = JsonHelper.fromJson(json, ActionInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return data;
    }

    @Expose
    private String userID;

    public ActionInfo() {
    }

    public ActionInfo setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public ActionInfo setUserAction(String userAction) {
        this.userAction = userAction;
        return this;
    }

    public String getUserID() {
        return userID == null ? "" : userID;
    }

    public String getUserAction() {
        return userAction == null ? "" : userAction;
    }
}
