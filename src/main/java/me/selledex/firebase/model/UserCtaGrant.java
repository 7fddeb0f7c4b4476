/*
 * Holds one cta string for JSON through JsonHelper. setCta returns this for chaining, getCta gives
 * an empty string when the value is missing, and fromJson logs and returns null when parsing
 * fails.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserCtaGrant extends JsonHelper.JsonSerializable {
    private static final String TAG = "UserCtaGrant";

    @Expose
    private String cta;

    public static UserCtaGrant fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, UserCtaGrant.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public UserCtaGrant setCta(String str) {
        this.cta = str;
        return this;
    }

    public String getCta() {
        return cta == null ? "" : cta;
    }
}
