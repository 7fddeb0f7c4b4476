/*
 * Popup content with title, description, icon URL and conversation ID, built with chained setters,
 * read through getters that never return null, and parsed from JSON with a null result on failure.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class PopupInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "PopupInfo";

    @Expose
    private String title;
    @Expose
    private String desc;
    @Expose
    private String iconUrl;
    @Expose
    private String conversationID;

    public static PopupInfo fromJson(String json) {
        PopupInfo info = null;
        try {
            info = JsonHelper.fromJson(json, PopupInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            info = null;
        }
        return info;
    }

    public PopupInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public PopupInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public PopupInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public PopupInfo setConversationID(String conversationID) {
        this.conversationID = conversationID;
        return this;
    }

    /**
     * A missing field reads as an empty string, so a popup parsed from JSON without a title yields
     * "" here rather than null.
     */
    public String getTitle() {
        return (title == null) ? "" : title;
    }

    public String getDesc() {
        return (desc == null) ? "" : desc;
    }

    public String getIconUrl() {
        return (iconUrl == null) ? "" : iconUrl;
    }

    public String getConversationID() {
        return (conversationID == null) ? "" : conversationID;
    }

    /**
     * Builds a sample popup with only title and description; its icon URL and conversation ID read
     * as empty strings.
     */
    public static PopupInfo formatTestPopup() {
        return new PopupInfo()
                .setTitle("test title")
                .setDesc("test description");
    }
}
