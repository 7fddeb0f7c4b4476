/*
 * Describes a bot (creation time, identity, enabled flag, type, icon URL, admin and name) for JSON
 * round trips. Setters return the instance for chaining, and getters replace unset values with 0,
 * false or an empty string, so they never return null.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class BotInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "BotInfo";

    /**
     * Returns null after logging the exception message when the JSON cannot be parsed, so callers
     * must null-check.
     */
    public static BotInfo fromJson(String json) {
        BotInfo result = null;
        try {
            result = JsonHelper.fromJson(json, BotInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    /**
     * Boxed so a field absent from the JSON stays null instead of taking a primitive default; the
     * primitive setters box their arguments.
     */
    @Expose private Long createTime;
    @Expose private String identityID;
    @Expose private Boolean isEnable;
    @Expose private String type;
    @Expose private String iconUrl;
    @Expose private String admin;
    @Expose private String name;

    public BotInfo setCreateTime(long createTime){
        this.createTime = createTime;
        return this;
    }

    public BotInfo setIdentityID(String identityID){
        this.identityID = identityID;
        return this;
    }

    public BotInfo setIsEnable(boolean isEnable){
        this.isEnable = isEnable;
        return this;
    }

    public BotInfo setType(String type){
        this.type = type;
        return this;
    }

    public BotInfo setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
        return this;
    }

    public BotInfo setAdmin(String admin){
        this.admin = admin;
        return this;
    }

    public BotInfo setName(String name){
        this.name = name;
        return this;
    }

    /**
     * Returns 0 when no creation time was set or parsed, which cannot be told apart from a stored
     * 0.
     */
    public long getCreateTime(){
        return this.createTime != null ? this.createTime : 0;
    }

    public String getIdentityID(){
        return this.identityID == null ? "" : this.identityID;
    }

    public boolean getIsEnable(){
        return this.isEnable != null ? this.isEnable : false;
    }

    public String getType(){
        return this.type == null ? "" : this.type;
    }

    public String getIconUrl() {
        return this.iconUrl == null ? "" : this.iconUrl;
    }

    public String getAdmin(){
        return this.admin == null ? "" : this.admin;
    }

    public String getName(){
        return this.name == null ? "" : this.name;
    }
}
