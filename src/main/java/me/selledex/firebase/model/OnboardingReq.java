/*
 * Request body with a device ID and region, filled through chained setters and parsed back with
 * fromJson.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class OnboardingReq extends JsonHelper.JsonSerializable {
    private static final String TAG = "OnboardingReq";

    @Expose
    private String deviceID;
    @Expose
    private String region;

    /**
     * Returns null instead of throwing when parsing fails, after logging the exception message.
     */
    public static OnboardingReq fromJson(String json) {
        OnboardingReq res = null;
        try {
            res = JsonHelper.fromJson(json, OnboardingReq.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    /**
     * Each setter returns this, so calls chain, e.g. new
     * OnboardingReq().setDeviceID(id).setRegion(r).
     */
    public OnboardingReq setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }

    public OnboardingReq setRegion(String region) {
        this.region = region;
        return this;
    }
}
