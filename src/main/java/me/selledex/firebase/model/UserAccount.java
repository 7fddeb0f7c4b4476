/*
 * Holds a user id and a referral code for JSON through JsonHelper, with chaining setters and
 * getters that return an empty string for a missing value.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserAccount extends JsonHelper.JsonSerializable {
    private static final String TAG = "UserInfo";

    @Expose
    private String userID;
    @Expose
    private String referralCode;

    /**
     * Any parse exception is logged at debug level and turned into a null result.
     */
    public static UserAccount fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, UserAccount.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public UserAccount setUserID(String str) {
        this.userID = str;
        return this;
    }

    public String getUserID() {
        return userID == null ? "" : userID;
    }

    public UserAccount setReferralCode(String str) {
        this.referralCode = str;
        return this;
    }

    public String getReferralCode() {
        return referralCode == null ? "" : referralCode;
    }
}
