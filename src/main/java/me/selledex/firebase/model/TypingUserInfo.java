/*
 * Records whether a sender is typing in a conversation, as a sender id, a conversation id and a
 * status flag serialized through JsonHelper. Chained setters build an instance, and getters return
 * an empty string or false for missing values.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class TypingUserInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "TypingUserInfo";

    @Expose
    private String senderID;
    @Expose
    private String conversationID;
    /**
     * Boxed so that a payload without this key leaves it null; getTypingStatus then reports false.
     */
    @Expose
    private Boolean typingStatus;

    /**
     * Returns null when parsing throws, after logging the exception message.
     */
    public static TypingUserInfo fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, TypingUserInfo.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public TypingUserInfo setSenderID(String str) {
        this.senderID = str;
        return this;
    }

    public TypingUserInfo setConversationID(String str) {
        this.conversationID = str;
        return this;
    }

    public TypingUserInfo setTypingStatus(boolean status) {
        this.typingStatus = status;
        return this;
    }

    public String getSenderID() {
        return senderID == null ? "" : senderID;
    }

    public String getConversationID() {
        return conversationID == null ? "" : conversationID;
    }

    public boolean getTypingStatus() {
        return typingStatus == null ? false : typingStatus;
    }
}
