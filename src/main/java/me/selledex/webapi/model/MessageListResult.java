/*
 * List of MessageInfo messages with two parsers. fromJson reads the body directly as this type.
 * fromJsonMap reads a keyed object of messages through AnnouncementsDeserializer. They differ on
 * failure: fromJson can return null, while fromJsonMap always returns an instance.
 */
package me.selledex.webapi.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class MessageListResult extends ServerResponse {

    private final static String TAG = "MessageListResult";
    @Expose
    private List<MessageInfo> result;

    public MessageListResult(List<MessageInfo> messageInfos) {
        result = messageInfos;
    }

    public static MessageListResult fromJson(String jsonStr) {

        MessageListResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, MessageListResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e);

        }
        return result;
    }


    public static MessageListResult fromJsonMap(String mapJsonStr) {

        MessageListResult result = null;
        try {

            // A fresh Gson is built on each call with the adapter registered only for
            // MessageListResult, so the nested MessageInfo values still go through Gson's default
            // reflective reading.
            final GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(MessageListResult.class, new AnnouncementsDeserializer());

            final Gson gson = gsonBuilder.create();

            result = gson.fromJson(mapJsonStr, MessageListResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJsonMap", e);

        }

        // This covers both a thrown exception and Gson returning null for empty or null input.
        if (result == null) {
            result = new MessageListResult(new ArrayList<>());
        }

        return result;
    }

    public void setResult(List<MessageInfo> messages) {
        this.result = messages;
    }

    public List<MessageInfo> getResult() {
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }
}
