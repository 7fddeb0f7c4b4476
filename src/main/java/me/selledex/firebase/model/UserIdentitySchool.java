/*
 * Holds an identity ID paired with a school name as a JSON model read and written through
 * JsonHelper, with both fields marked @Expose for Gson. Setters return this so they can be
 * chained, and getters turn a null field into an empty string.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentitySchool extends JsonHelper.JsonSerializable {
    private static final String TAG = "UserIdentitySchool";

    @Expose
    private String identityID;

    @Expose
    private String school;

    public static UserIdentitySchool fromJson(final String json) {
        // Any exception while parsing is logged at debug level and swallowed, so bad or empty
        // input gives null rather than a thrown error.
        UserIdentitySchool identity = null;
        try {
            identity = JsonHelper.fromJson(json, UserIdentitySchool.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return identity;
    }

    public UserIdentitySchool setIdentityID(final String identityID) {
        this.identityID = identityID;
        return this;
    }

    public UserIdentitySchool setSchool(final String school) {
        this.school = school;
        return this;
    }

    public String getIdentityID() {
        return identityID == null ? "" : identityID;
    }

    public String getSchool() {
        return school == null ? "" : school;
    }
}
