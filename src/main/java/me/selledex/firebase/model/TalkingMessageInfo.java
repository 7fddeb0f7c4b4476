/*
 * Holds one message for JSON through JsonHelper: an id, text, a sender id, a like flag, a like
 * count and a timestamp. Boxed fields keep absent JSON keys as null, and each getter turns that
 * into an empty string, false or 0. Setters return this for chaining.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class TalkingMessageInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "TalkingInfo";

    @Expose
    public String id;
    @Expose
    public String content;
    @Expose
    public String sender_id;
    @Expose
    private Boolean is_like;
    @Expose
    private Integer like_count;
    @Expose
    private Long timestamp;

    /**
     * Logs the exception message and returns null when parsing fails, so callers must handle null.
     */
    public static TalkingMessageInfo fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, TalkingMessageInfo.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public TalkingMessageInfo setId(String id) {
        this.id = id;
        return this;
    }

    public TalkingMessageInfo setContent(String value) {
        this.content = value;
        return this;
    }

    public TalkingMessageInfo setSender_id(String value) {
        this.sender_id = value;
        return this;
    }

    public TalkingMessageInfo setIs_like(boolean value) {
        this.is_like = value;
        return this;
    }

    public TalkingMessageInfo setLike_count(int value) {
        this.like_count = value;
        return this;
    }

    public TalkingMessageInfo setTimestamp(long value) {
        this.timestamp = value;
        return this;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getSender_id() {
        return sender_id == null ? "" : sender_id;
    }

    /**
     * A missing like flag reads as false.
     */
    public boolean getIs_like() {
        return is_like == null ? false : is_like;
    }

    public int getLike_count() {
        return like_count == null ? 0 : like_count;
    }

    /**
     * A missing timestamp reads as 0, which callers cannot tell apart from a real value of 0.
     * getLike_count behaves the same way.
     */
    public long getTimestamp() {
        return timestamp == null ? 0 : timestamp;
    }
}
