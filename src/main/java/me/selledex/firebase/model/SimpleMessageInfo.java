/*
 * Holds a title and content pair parsed from or written to JSON through JsonHelper. Getters return
 * an empty string for a missing field, and fromJson returns null instead of throwing on bad input.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class SimpleMessageInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "SimpleMessageInfo";

    @Expose
    private String title;
    @Expose
    private String content;

    public static SimpleMessageInfo fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, SimpleMessageInfo.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null is mapped to an empty string so callers can compare or concatenate without a null
     * check.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }
}
