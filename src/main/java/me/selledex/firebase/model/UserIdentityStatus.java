/*
 * Holds an identity ID paired with a status string as a JSON model read and written through
 * JsonHelper, with both fields marked @Expose for Gson. Setters return this for chaining, and
 * getters report a null field as an empty string.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentityStatus extends JsonHelper.JsonSerializable {
    private static final String TAG = "UserIdentityStatus";

    @Expose
    private String identityID;

    @Expose
    private String status;

    public static UserIdentityStatus fromJson(final String json) {
        // Parse failures are logged at debug level and swallowed, so callers must check for a null
        // result instead of catching an exception.
        UserIdentityStatus identity = null;
        try {
            identity = JsonHelper.fromJson(json, UserIdentityStatus.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return identity;
    }

    public UserIdentityStatus setIdentityID(final String identityID) {
        this.identityID = identityID;
        return this;
    }

    public UserIdentityStatus setStatus(final String status) {
        this.status = status;
        return this;
    }

    public String getIdentityID() {
        return identityID == null ? "" : identityID;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }
}
