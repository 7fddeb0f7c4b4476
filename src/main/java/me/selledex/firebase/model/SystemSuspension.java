/*
 * Carries a title and content pair for JSON through JsonHelper, with setters that return this for
 * chaining. Both fields are public and their getters return them as stored, so either can be null
 * when it is absent from the parsed JSON.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class SystemSuspension extends JsonHelper.JsonSerializable {
    private static final String TAG = "SystemSuspension";

    @Expose
    public String title;
    @Expose
    public String content;

    /**
     * Returns null instead of throwing when the input cannot be parsed.
     */
    public static SystemSuspension fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, SystemSuspension.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }


    public SystemSuspension setTitle(String title) {
        this.title = title;
        return this;
    }

    public SystemSuspension setContent(String content) {
        this.content = content;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
