/*
 * Records one in-app purchase log entry: a user id, item type, purchase and signature strings, an
 * error code and a creation time. Instances are parsed by fromJson, which returns null on any
 * exception, or built by chaining setters that each return this. Getters replace null with an
 * empty string or 0.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class IapLogInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "IapLogInfo";

    @Expose
    private String userId;

    @Expose
    private String itemType;

    @Expose
    private String purchase;

    @Expose
    private String signature;

    /**
     * setErrorCode takes a primitive, so once it is called the field is never null. An unset code
     * reads as 0 from getErrorCode and cannot be told apart from an explicit 0 that way.
     */
    @Expose
    private Integer errorCode;

    /**
     * Like errorCode, this is set only from a primitive long and reads as 0 when unset.
     */
    @Expose
    private Long createTime;

    public static IapLogInfo fromJson(String json) {
        IapLogInfo iapLogInfo;
        try {
            iapLogInfo = JsonHelper.fromJson(json, IapLogInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            iapLogInfo = null;
        }
        return iapLogInfo;
    }

    public IapLogInfo setUserId(String value) {
        this.userId = value;
        return this;
    }

    public IapLogInfo setItemType(String value) {
        this.itemType = value;
        return this;
    }

    public IapLogInfo setPurchase(String value) {
        this.purchase = value;
        return this;
    }

    public IapLogInfo setSignature(String value) {
        this.signature = value;
        return this;
    }

    public IapLogInfo setErrorCode(int value) {
        this.errorCode = value;
        return this;
    }

    public IapLogInfo setCreateTime(long value) {
        this.createTime = value;
        return this;
    }

    public String getUserId() {
        String result = "";
        if (this.userId != null) {
            result = this.userId;
        }
        return result;
    }

    public String getItemType() {
        String result = "";
        if (this.itemType != null) {
            result = this.itemType;
        }
        return result;
    }

    public String getPurchase() {
        String result = "";
        if (this.purchase != null) {
            result = this.purchase;
        }
        return result;
    }

    public String getSignature() {
        String result = "";
        if (this.signature != null) {
            result = this.signature;
        }
        return result;
    }

    public int getErrorCode() {
        int result = 0;
        if (this.errorCode != null) {
            result = this.errorCode;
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

}
