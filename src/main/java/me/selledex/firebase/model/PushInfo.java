/*
 * Push message payload holding conversation, sender, message ID, text, title and sound; the
 * constructors set the core fields and setTitle and setSound add the optional ones by chaining.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class PushInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "PushInfo";

    @Expose public String conversationID;
    @Expose public String message;
    @Expose public String senderID;
    @Expose public String messageID;
    @Expose public String title;
    @Expose public String sound;

    /**
     * Logs the parse error and returns null on any exception.
     */
    public static PushInfo fromJson(String json) {
        PushInfo res = null;
        try {
            res = JsonHelper.fromJson(json, PushInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    /**
     * messageID stays null here; only the four-argument form sets it.
     */
    public PushInfo(String conversationID, String senderID, String message) {
        this.conversationID = conversationID;
        this.senderID = senderID;
        this.message = message;
    }

    /**
     * Argument order puts messageID before message, unlike the order of the fields.
     */
    public PushInfo(String conversationID, String senderID, String messageID,
                    String message) {
        this.conversationID = conversationID;
        this.senderID = senderID;
        this.messageID = messageID;
        this.message = message;
    }

    public PushInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public PushInfo setSound(String sound) {
        this.sound = sound;
        return this;
    }
}
