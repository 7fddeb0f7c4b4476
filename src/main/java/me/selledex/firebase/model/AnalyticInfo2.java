/*
 * Batches page-stay analytics. Each AnalyticData entry records an action, a creation time in
 * seconds, a target page, an optional target ID and a stay time, and AnalyticInfo2 wraps an array
 * of them with the account ID. Entries are built by the newPageStay factories or copied from a
 * stored AnalyticRecord, and newAnalytics then bundles them. Setters chain by returning the same
 * instance; getters map null to empty strings or zero, except getUserActions.
 */
package me.selledex.firebase.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import me.selledex.broadcast.SettingsController;
import me.selledex.realm.model.AnalyticRecord;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class AnalyticInfo2 extends JsonHelper.JsonSerializable {
    private static final String TAG = "AnalyticInfo";

    @Expose
    private me.selledex.firebase.model.AnalyticInfo2.AnalyticData[] userActions;

    @Expose
    private String userID;

    public AnalyticInfo2() {
    }

    /**
     * Logs the message of any parse exception at debug level and returns null.
     */
    public static AnalyticInfo2 fromJson(String json) {
        AnalyticInfo2 data = null;
        try {
            data = JsonHelper.fromJson(json, AnalyticInfo2.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return data;
    }

    public AnalyticInfo2 setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public AnalyticInfo2 setUserActions(me.selledex.firebase.model.AnalyticInfo2.AnalyticData[] userActions) {
        this.userActions = userActions;
        return this;
    }

    public String getUserID() {
        return userID == null ? "" : userID;
    }

    /**
     * Unlike the other getters, returns null rather than an empty array when no actions were set.
     */
    public me.selledex.firebase.model.AnalyticInfo2.AnalyticData[] getUserActions() {
        return userActions;
    }

    /**
     * The account ID comes from SettingsController at call time, and the given array is stored as
     * is, not copied.
     */
    public static final AnalyticInfo2 newAnalytics(AnalyticData[] data2s) {
        return new AnalyticInfo2().setUserID(SettingsController.getInstance().getAccountId()).setUserActions(data2s);
    }

    /**
     * An empty or null userId records a stay on "friendTab" with no target; otherwise the page is
     * "personal" and userId becomes the target. Both branches stamp the current time in whole
     * seconds.
     */
    public static final AnalyticData newPageStayFriendTab(String userId, long staySeconds) {
        if (TextUtils.isEmpty(userId)) {
            return new AnalyticData().setUserAction("pageStay").setCreateTime(System.currentTimeMillis() / 1000)
                    .setTargetPage("friendTab")
                    .setStayTime(staySeconds);
        } else {
            return new AnalyticData().setUserAction("pageStay").setCreateTime(System.currentTimeMillis() / 1000)
                    .setTargetPage("personal")
                    .setTargetID(userId)
                    .setStayTime(staySeconds);
        }
    }

    /**
     * Same shape as the friend-tab factory: without a gameId the page is "gameTab"; with one, the
     * caller's action string becomes the target page and gameId the target.
     */
    public static final AnalyticData newPageStayGameTab(String action, String gameId, long staySeconds) {
        if (TextUtils.isEmpty(gameId)) {
            return new AnalyticData().setUserAction("pageStay").setCreateTime(System.currentTimeMillis() / 1000)
                    .setTargetPage("gameTab")
                    .setStayTime(staySeconds);
        } else {
            return new AnalyticData().setUserAction("pageStay").setCreateTime(System.currentTimeMillis() / 1000)
                    .setTargetPage(action)
                    .setTargetID(gameId)
                    .setStayTime(staySeconds);
        }
    }

    public static class AnalyticData extends JsonHelper.JsonSerializable {
        @Expose
        private String targetID;

        @Expose
        private String targetPage;

        @Expose
        private String userAction;

        /**
         * Boxed Long fields keep unset values as null; the getters report them as 0.
         */
        @Expose
        private Long createTime;

        @Expose
        private Long stayTime;

        public static me.selledex.firebase.model.AnalyticInfo2.AnalyticData fromJson(String json) {
            me.selledex.firebase.model.AnalyticInfo2.AnalyticData data = null;
            try {
                data = JsonHelper.fromJson(json, me.selledex.firebase.model.AnalyticInfo2.AnalyticData.class);
            } catch (Exception e) {
                Logger.debug(TAG, "fromJson", e.getMessage());
            }
            return data;
        }

        public AnalyticData() {
        }

        /**
         * Copies the record's action, create time, target page, target ID and stay time, so a
         * stored record can be turned back into an entry for newAnalytics.
         */
        public AnalyticData(AnalyticRecord record) {
            setUserAction(record.getUserAction());
            setCreateTime(record.getCreateTime());
            setTargetPage(record.getTargetPage());
            setTargetID(record.getTargetID());
            setStayTime(record.getStayTime());
        }

        public AnalyticData setUserAction(String userAction) {
            this.userAction = userAction;
            return this;
        }

        public AnalyticData setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public AnalyticData setTargetID(String targetID) {
            this.targetID = targetID;
            return this;
        }

        public AnalyticData setTargetPage(String targetPage) {
            this.targetPage = targetPage;
            return this;
        }

        public AnalyticData setStayTime(long stayTime) {
            this.stayTime = stayTime;
            return this;
        }

        public String getUserAction() {
            return userAction == null ? "" : userAction;
        }

        public long getCreateTime() {
            return createTime != null ? createTime : 0;
        }

        public String getTargetID() {
            return targetID == null ? "" : targetID;
        }

        public String getTargetPage() {
            return targetPage == null ? "" : targetPage;
        }

        public long getStayTime() {
            return stayTime != null ? stayTime : 0;
        }
    }
}
