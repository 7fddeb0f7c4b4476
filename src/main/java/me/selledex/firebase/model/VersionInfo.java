/*
 * Wraps one nullable Integer version value, named Android, for JSON conversion through JsonHelper;
 * fromJson logs and swallows parse errors and returns null.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class VersionInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "VersionInfo";

    @Expose
    public Integer Android;

    public static VersionInfo fromJson(final String json) {
        VersionInfo versionInfo = null;
        try {
            versionInfo = JsonHelper.fromJson(json, VersionInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return versionInfo;
    }

    public VersionInfo() {
        super();
    }

    public VersionInfo(final Integer version) {
        super();
        this.Android = version;
    }

    /**
     * Returns the raw field, so the result is null after the no-argument constructor or when the
     * JSON lacked the value.
     */
    public Integer getVersion() {
        return Android;
    }
}
