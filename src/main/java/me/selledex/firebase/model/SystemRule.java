/*
 * Wraps one text field for JSON through JsonHelper. The field is public, and getContent returns it
 * with no null default, unlike most sibling models.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class SystemRule extends JsonHelper.JsonSerializable {
    private static final String TAG = "SystemRule";

    @Expose
    public String content;

    /**
     * Returns null on any parse exception, after logging its message at debug level.
     */
    public static SystemRule fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, SystemRule.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public SystemRule() {
    }

    public SystemRule(String content) {
        this.content = content;
    }

    public SystemRule setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }
}
