/*
 * Carries one string result on top of the ServerResponse envelope. fromJson logs and swallows any
 * parse exception and returns null.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ReferralResult extends ServerResponse {

    private static final String TAG = "ReferralResult";

    public static ReferralResult fromJson(String json) {
        ReferralResult result = null;
        try {
            result = JsonHelper.fromJson(json, ReferralResult.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }
    
    @Expose
    private String result;
    
    /**
     * Chainable setter. The getter below applies no default, so a reply without a result field
     * reads as null.
     */
    public ReferralResult setResult(String result) {
        this.result = result;
        return this;
    }
    public String getResult() {
        return result;
    }
    
}
