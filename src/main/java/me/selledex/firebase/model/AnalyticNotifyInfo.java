/*
 * Reports notification events for the current account. Each DataInfo names a conversation, a
 * message, a token and a timestamp, and the outer object carries the account ID with an array of
 * them. Because DataInfo is private, other classes build entries only through newAnalytics, which
 * always wraps exactly one. Setters chain by returning the same instance, and getters replace null
 * with empty values.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.broadcast.SettingsController;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class AnalyticNotifyInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "AnalyticNotifyInfo";

    @Expose
    private DataInfo[] notifications;

    @Expose
    private String userID;

    public AnalyticNotifyInfo() {
    }

    /**
     * Parse failures are logged at debug level and give null.
     */
    public static AnalyticNotifyInfo fromJson(String json) {
        AnalyticNotifyInfo data = null;
        try {
            data = JsonHelper.fromJson(json, AnalyticNotifyInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return data;
    }

    public AnalyticNotifyInfo setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public AnalyticNotifyInfo setNotifications(DataInfo[] notifications) {
        this.notifications = notifications;
        return this;
    }

    public String getUserID() {
        return userID == null ? "" : userID;
    }

    /**
     * A missing array yields a new zero-length array on each call, so loops over the result need
     * no null check.
     */
    public DataInfo[] getNotifications() {
        return notifications == null ? new DataInfo[0] : notifications;
    }

    /**
     * The account ID is read from SettingsController when called, and the timestamp is stored as
     * the given double without conversion.
     */
    public static final AnalyticNotifyInfo newAnalytics(String conversationId, String messageId, String token, double timestamp) {
        return new AnalyticNotifyInfo().setUserID(SettingsController.getInstance().getAccountId())
                .setNotifications(
                        new DataInfo[]{new DataInfo().setConversationID(conversationId).setMessageID(messageId).setToken(token)
                                .setTimestamp(timestamp)}
                );
    }

    private static class DataInfo extends JsonHelper.JsonSerializable {
        @Expose
        private String conversationID;

        @Expose
        private String messageID;

        @Expose
        private String token;

        /**
         * Boxed so it can be absent; getTimestamp reports null as 0.0.
         */
        @Expose
        private Double timestamp;

        public static DataInfo fromJson(String json) {
            DataInfo data = null;
            try {
                data = JsonHelper.fromJson(json, DataInfo.class);
            } catch (Exception e) {
                Logger.debug(TAG, "fromJson", e.getMessage());
            }
            return data;
        }

        public DataInfo() {
        }

        public DataInfo setConversationID(String conversationID) {
            this.conversationID = conversationID;
            return this;
        }

        public DataInfo setMessageID(String messageID) {
            this.messageID = messageID;
            return this;
        }

        public DataInfo setToken(String token) {
            this.token = token;
            return this;
        }

        public DataInfo setTimestamp(double timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * These no-argument forms return the stored value, or an empty string when it is null.
         */
        public String setConversationID() {
            return conversationID == null ? "" : conversationID;
        }

        public String setMessageID() {
            return messageID == null ? "" : messageID;
        }

        public String setToken() {
            return token == null ? "" : token;
        }

        public double getTimestamp() {
            return timestamp != null ? timestamp : 0.0;
        }
    }
}
