/*
 * Converts objects to and from JSON with one shared Gson that skips every field without @Expose.
 * Models extend JsonSerializable to get toJson and a map form built by round-tripping that JSON.
 */
package me.selledex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import android.text.TextUtils;

import java.util.Map;

/**
 * JSON through one Gson that writes and reads only the fields marked @Expose.
 */
public class JsonHelper {

    private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Base of the models that travel as JSON; subclasses override toMap where their stored form
     * differs from their JSON.
     */
    public static abstract class JsonSerializable {

        public JsonSerializable() {
        }

        public String toJson() {
            return gson.toJson(this);
        }

        public Map<String, Object> toMap() {
            // Built from the JSON text, so only @Expose fields appear, and Gson's untyped reading
            // turns every number into a Double; for example, 3 becomes 3.0.
            return gson.fromJson(toJson(), new TypeToken<Map<String, Object>>() {}.getType());
        }
    }

    /**
     * Null for an empty string or JSON null; throws on malformed JSON.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
