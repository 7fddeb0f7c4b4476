/*
 * Wraps a single MessageInfo, parsed by fromJson (null on failure) or set through a chained
 * setter. getMessage returns a new MessageInfo when none is stored, and that instance is not kept,
 * so changes made to it are lost.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class Message extends JsonHelper.JsonSerializable {

    private static final String TAG = "Message";

    @Expose
    private MessageInfo message;

    public static Message fromJson(String json) {
        Message msg;
        try {
            msg = JsonHelper.fromJson(json, Message.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            msg = null;
        }
        return msg;
    }

    public Message setMessage(MessageInfo value) {
        this.message = value;
        return this;
    }

    public MessageInfo getMessage() {
        MessageInfo result = new MessageInfo();
        if (this.message != null) {
            result = this.message;
        }
        return result;
    }
}
