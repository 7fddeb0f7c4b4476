/*
 * Holds one friend record that is parsed from JSON by fromJson or built with chained setters, each
 * of which returns this. Every field is a nullable wrapper, and each getter swaps null for a fixed
 * default (empty string, 0 or false), so getters never hand back null. toMap exports only the
 * popup flag and the options string, and getOptionsObj parses that options string into an
 * InputRequestData.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class FriendInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "FriendInfo";

    @Expose
    private String identityID;

    @Expose
    public Long createTime;

    @Expose
    public String metVia;

    @Expose
    public String metViaUID;

    @Expose
    public Boolean popup;

    @Expose
    private String options;

    @Expose
    public String conversationID;

    @Expose
    private Boolean isFirebase;

    @Expose
    private String region;

    /**
     * Any exception thrown by JsonHelper.fromJson is logged at debug level with its message and
     * turned into a null result, so callers must check for null before using the object.
     */
    public static FriendInfo fromJson(String json) {
        FriendInfo friendInfo;
        try {
            friendInfo = JsonHelper.fromJson(json, FriendInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            friendInfo = null;
        }
        return friendInfo;
    }

    /**
     * Puts in only the popup and options entries and leaves out any that are null rather than
     * storing null values, so an instance with neither set yields an empty map. No other field,
     * such as conversationID or region, ever appears in the result.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        if (this.popup != null) {
            result.put("popup", this.popup);
        }
        if (this.options != null) {
            result.put("options", this.options);
        }
        return result;
    }

    public FriendInfo setIdentityID(String value) {
        this.identityID = value;
        return this;
    }

    public FriendInfo setCreateTime(Long value) {
        this.createTime = value;
        return this;
    }

    public FriendInfo setMetVia(String value) {
        this.metVia = value;
        return this;
    }

    public FriendInfo setMetViaUID(String value) {
        this.metViaUID = value;
        return this;
    }

    public FriendInfo setPopup(Boolean value) {
        this.popup = value;
        return this;
    }

    public FriendInfo setOptions(String value) {
        this.options = value;
        return this;
    }

    public FriendInfo setConversationID(String value) {
        this.conversationID = value;
        return this;
    }

    /**
     * Takes a primitive boolean, so once this is called the field is non-null and getIsFirebase
     * returns exactly the value passed.
     */
    public FriendInfo setIsFirebase(boolean value) {
        this.isFirebase = value;
        return this;
    }

    public FriendInfo setRegion(String value) {
        this.region = value;
        return this;
    }

    public String getIdentityID() {
        String result = "";
        if (this.identityID != null) {
            result = this.identityID;
        }
        return result;
    }

    public long getCreateTime() {
        long result = 0;
        if (this.createTime != null) {
            result = this.createTime;
        }
        return result;
    }

    public String getMetVia() {
        String result = "";
        if (this.metVia != null) {
            result = this.metVia;
        }
        return result;
    }

    public String getMetViaUID() {
        String result = "";
        if (this.metViaUID != null) {
            result = this.metViaUID;
        }
        return result;
    }

    /**
     * Declared as the wrapper type but never returns null: an unset popup comes back as false.
     */
    public Boolean getPopup() {
        boolean result = false;
        if (this.popup != null) {
            result = this.popup;
        }
        return result;
    }

    public String getOptions() {
        String result = "";
        if (this.options != null) {
            result = this.options;
        }
        return result;
    }

    /**
     * Parses the options string as JSON into an InputRequestData. With no options stored it
     * returns a new empty instance. If parsing throws, InputRequestData.fromJson returns null, and
     * so does this method.
     */
    public InputRequestData getOptionsObj() {
        InputRequestData result;
        if (this.options != null) {
            result = InputRequestData.fromJson(this.options);
        } else {
            result = new InputRequestData();
        }
        return result;
    }

    public String getConversationID() {
        String result = "";
        if (this.conversationID != null) {
            result = this.conversationID;
        }
        return result;
    }

    public boolean getIsFirebase() {
        boolean result = false;
        if (this.isFirebase != null) {
            result = this.isFirebase;
        }
        return result;
    }

    public String getRegion() {
        String result = "";
        if (this.region != null) {
            result = this.region;
        }
        return result;
    }

}
