/*
 * Holds one conversation ID as a JSON-serializable request for a bot's status, with a chainable
 * setter and a getter that returns an empty string when the ID is unset.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class BotStatusInfoReq extends JsonHelper.JsonSerializable {

    private static final String TAG = "BotStatusInfoReq";

    /**
     * Logs the exception message and returns null when parsing fails.
     */
    public static BotStatusInfoReq fromJson(String json) {
        BotStatusInfoReq result = null;
        try {
            result = JsonHelper.fromJson(json, BotStatusInfoReq.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    @Expose private String conversationID;

    public BotStatusInfoReq setConversationID(String conversationID){
        this.conversationID = conversationID;
        return this;
    }

    public String getConversationID(){
        return this.conversationID == null ? "" : this.conversationID;
    }
}
