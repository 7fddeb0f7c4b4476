/*
 * Bundles a token, a user id and a topic name for JSON through JsonHelper. Setters return this so
 * all three values can be set in one chain, and getters return an empty string for any missing
 * value.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class TopicSubscriptionInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "TopicSubscriptionInfo";

    @Expose
    private String token;
    @Expose
    private String userID;
    @Expose
    private String androidTopic;

    /**
     * Returns null instead of throwing when parsing fails, after logging the exception message at
     * debug level.
     */
    public static TopicSubscriptionInfo fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, TopicSubscriptionInfo.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public TopicSubscriptionInfo setToken(String str) {
        this.token = str;
        return this;
    }

    public TopicSubscriptionInfo setUserID(String str) {
        this.userID = str;
        return this;
    }

    public TopicSubscriptionInfo setAndroidTopic(String str) {
        this.androidTopic = str;
        return this;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public String getUserID() {
        return userID == null ? "" : userID;
    }

    public String getAndroidTopic() {
        return androidTopic == null ? "" : androidTopic;
    }
}
