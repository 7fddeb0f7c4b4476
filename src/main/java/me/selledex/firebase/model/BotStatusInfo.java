/*
 * Carries a bot status as a type and a message, parsed from or written to JSON. Getters return
 * empty strings for unset fields, and fromJson returns null after logging a parse failure.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class BotStatusInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "BotStatusInfo";

    public static BotStatusInfo fromJson(String json) {
        BotStatusInfo result = null;
        try {
            result = JsonHelper.fromJson(json, BotStatusInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    /**
     * Both stay null until set or parsed; only the getters apply the empty-string default.
     */
    @Expose private String type;
    @Expose private String message;

    public BotStatusInfo setType(String type){
        this.type = type;
        return this;
    }

    public BotStatusInfo setMessage(String message){
        this.message = message;
        return this;
    }

    public String getType(){
        return this.type == null ? "" : this.type;
    }

    public String getMessage(){
        return this.message == null ? "" : this.message;
    }
}
