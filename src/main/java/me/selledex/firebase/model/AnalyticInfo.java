/*
 * Describes one analytics event as a JSON-serializable object: who acted, which action (one of the
 * ACTION_ constants), when, and an optional target ID. newInfo is the usual entry point: it fills
 * the user ID from shared preferences and the current time, and the chained setters return the
 * same instance. Getters replace missing values with empty strings, zero or an empty AnalyticData,
 * so readers need no null checks.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.App;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;
import me.selledex.util.SharedPrefs;

public class AnalyticInfo extends JsonHelper.JsonSerializable {
    public static final String ACTION_OPEN_APP = "openApp";
    public static final String ACTION_CLOSE_APP = "closeApp";
    public static final String ACTION_OPEN_GAME = "openGame";
    public static final String ACTION_CLOSE_GAME = "closeGame";
    public static final String ACTION_OPEN_GAME_INFO = "openGameInfo";
    public static final String ACTION_OPEN_GAME_RULE = "openGameRule";
    public static final String ACTION_OPEN_PROFILE = "openProfile";
    public static final String ACTION_OPEN_CONVERSATION = "openConversation";
    public static final String ACTION_CLOSE_CONVERSATION = "closeConversation";
    private static final String TAG = "AnalyticInfo";

    @Expose
    private String userAction;

    /**
     * Any parse exception is logged at debug level and swallowed, giving null instead of a partial
     * object.
     */
    public static AnalyticInfo fromJson(String json) {
        AnalyticInfo data = null;
        try {
            data = JsonHelper.fromJson(json, AnalyticInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return data;
    }

    /**
     * Needs the App instance to exist, since the user ID is read through its application context.
     * createTime is whole seconds: integer division drops the milliseconds, so 12,345 ms becomes
     * 12.
     */
    public static final AnalyticInfo newInfo(String action, AnalyticData data) {
        return new AnalyticInfo().setUserID(SharedPrefs.getUserId(App.getInstance().getApplicationContext())).setUserAction(action).setData(data)
                .setCreateTime(System.currentTimeMillis() / 1000);
    }

    /**
     * Boxed so an unset time stays null in the object; getCreateTime reports it as 0.
     */
    @Expose
    private Long createTime;
    @Expose
    private me.selledex.firebase.model.AnalyticInfo.AnalyticData data;

    @Expose
    private String userID;

    public AnalyticInfo() {
    }

    public AnalyticInfo setUserAction(String userAction) {
        this.userAction = userAction;
        return this;
    }

    public AnalyticInfo setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public AnalyticInfo setData(me.selledex.firebase.model.AnalyticInfo.AnalyticData data) {
        this.data = data;
        return this;
    }

    public AnalyticInfo setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public String getUserAction() {
        return userAction == null ? "" : userAction;
    }

    public long getCreateTime() {
        return createTime != null ? createTime : 0;
    }

    /**
     * When unset, a new AnalyticData with a null target is built on every call and not stored, so
     * changes made to it do not reach this object.
     */
    public me.selledex.firebase.model.AnalyticInfo.AnalyticData getData() {
        return data == null ? new AnalyticData(null) : data;
    }

    public String getUserID() {
        return userID == null ? "" : userID;
    }

    public static class AnalyticData extends JsonHelper.JsonSerializable {
        @Expose
        private String targetID;

        public AnalyticData(String targetID) {
            this.targetID = targetID;
        }

        public AnalyticData setTargetID(String targetID) {
            this.targetID = targetID;
            return this;
        }

        public String getTargetID() {
            return targetID == null ? "" : targetID;
        }
    }
}
