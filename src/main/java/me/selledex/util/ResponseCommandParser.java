/*
 * Maps command names received as strings to the int codes of RESP_COMMAND and reports the result
 * through a CommandListener. The lookup table is filled once in a static initializer and
 * afterwards only read by dispatch.
 */
package me.selledex.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ResponseCommandParser {
    /**
     * Source-only retention, so the codes are plain ints; each code is registered under exactly
     * one name in commandCodes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RESP_COMMAND {
        int UNKNOWN = -1;

        int GOTO_STORE = 0;
        int GET_LOCATION = 1;
        int SUBSCRIBE_BAR_OPEN = 2;
        int UNSUBSCRIBE_BAR_OPEN = 3;
        int SUBSCRIBE_SCHOOL_OPEN = 4;
        int UNSUBSCRIBE_SCHOOL_OPEN = 5;
        int SUBSCRIBE_GIFT_OPEN = 6;
        int UNSUBSCRIBE_GIFT_OPEN = 7;
        int SUBSCRIBE = 8;
        int UNSUBSCRIBE = 9;
        int SMS_ACTION = 10;
        int GO_RESTAURANT = 11;
        int GO_RESTAURANT_AU = 12;
        int GO_LOBBY = 13;
    }

    public interface CommandListener {
        void onCommand(@RESP_COMMAND int command);
        void onUnknownCommand(String command);
    }

    /**
     * Keys must match exactly, including case, because a plain HashMap lookup is used.
     */
    private static HashMap<String, Integer> commandCodes;

    static {
        commandCodes = new HashMap<>();
        commandCodes.put("goToStore", RESP_COMMAND.GOTO_STORE);
        commandCodes.put("getLocation", RESP_COMMAND.GET_LOCATION);
        commandCodes.put("subscribeBarOpen", RESP_COMMAND.SUBSCRIBE_BAR_OPEN);
        commandCodes.put("unsubscribeBarOpen", RESP_COMMAND.UNSUBSCRIBE_BAR_OPEN);
        commandCodes.put("subscribeSchoolOpen", RESP_COMMAND.SUBSCRIBE_SCHOOL_OPEN);
        commandCodes.put("unsubscribeSchoolOpen", RESP_COMMAND.UNSUBSCRIBE_SCHOOL_OPEN);
        commandCodes.put("subscribeGiftOpen", RESP_COMMAND.SUBSCRIBE_GIFT_OPEN);
        commandCodes.put("unsubscribeGiftOpen", RESP_COMMAND.UNSUBSCRIBE_GIFT_OPEN);
        commandCodes.put("subscribe", RESP_COMMAND.SUBSCRIBE);
        commandCodes.put("unsubscribe", RESP_COMMAND.UNSUBSCRIBE);
        commandCodes.put("smsAction", RESP_COMMAND.SMS_ACTION);
        commandCodes.put("goRestaurant", RESP_COMMAND.GO_RESTAURANT);
        commandCodes.put("goRestaurantAu", RESP_COMMAND.GO_RESTAURANT_AU);
        commandCodes.put("goLobby", RESP_COMMAND.GO_LOBBY);
    }

    /**
     * Returns without calling the listener when the listener is null or payload is empty, even for
     * a known command. Example: command goLobby with payload x calls onCommand(13). Command
     * GoLobby, or a null command, misses the map and calls onUnknownCommand with the payload
     * rather than the command name.
     */
    public static void dispatch(Context context, String command, String payload, CommandListener listener) {
        if(null == listener || TextUtils.isEmpty(payload)) return;

        Integer code = commandCodes.get(command);
        if(null != code) {
            listener.onCommand(code);
        } else {
            listener.onUnknownCommand(payload);
        }

    }
}
