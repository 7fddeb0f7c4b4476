/*
 * Adds a single string result to the ServerResponse envelope. fromJson parses a reply and returns
 * null when parsing throws.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class PurchaseResult extends ServerResponse {

    private static final String TAG = "PurchaseResult";

    public static PurchaseResult fromJson(String json) {
        PurchaseResult result = null;
        try {
            result = JsonHelper.fromJson(json, PurchaseResult.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }
    
    @Expose
    private String result;
    
    /**
     * Returns this so that calls can be chained. Unlike the defaulting getters in ServerResponse,
     * getResult returns null when the field is absent.
     */
    public PurchaseResult setResult(String result) {
        this.result = result;
        return this;
    }
    public String getResult() {
        return result;
    }
    
}
