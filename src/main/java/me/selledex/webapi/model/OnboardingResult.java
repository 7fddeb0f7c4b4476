/*
 * Wraps one OnboardingInfo payload in the shared ServerResponse envelope. fromJson parses a reply
 * and returns null if parsing throws.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class OnboardingResult extends ServerResponse {

    private static final String TAG = "OnboardingResult";

    public static OnboardingResult fromJson(String json) {
        OnboardingResult result = null;
        try {
            result = JsonHelper.fromJson(json, OnboardingResult.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    @Expose private OnboardingInfo result;

    /**
     * A missing payload yields a new, unstored OnboardingInfo on each call, and its getters then
     * return empty values.
     */
    public OnboardingInfo getResult() {
        return result == null ? new OnboardingInfo() : result;
    }

}
