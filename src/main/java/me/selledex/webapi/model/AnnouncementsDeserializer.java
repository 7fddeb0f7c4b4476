/*
 * Gson adapter that turns a JSON object whose values are messages into a MessageListResult,
 * dropping the keys. MessageListResult.fromJsonMap registers it for that type, and each value is
 * passed back to Gson's context to be read as a MessageInfo.
 */
package me.selledex.webapi.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.selledex.firebase.model.MessageInfo;

public class AnnouncementsDeserializer implements JsonDeserializer<MessageListResult> {

    @Override
    public MessageListResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws on an array or primitive, so only an object is accepted; an empty
        // object gives an empty list.
        JsonObject jsonObject = json.getAsJsonObject();

        List<MessageInfo> messages = new ArrayList<>();

        // The messages arrive as a keyed object; only the values are kept.
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            messages.add(context.deserialize(entry.getValue(), MessageInfo.class));
        }
        return new MessageListResult(messages);
    }
}
