/*
 * Models a sign-in reply with a user id, an MQTT password, a Firebase location, a new-user flag,
 * an opaque oauth value and a nested result with a next update time. fromJson logs any parse
 * exception and returns null. getOauth, getNew_user and getResult turn missing fields into
 * defaults, while the other string getters pass null through.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserSignIn extends ServerResponse {

    private static final String TAG = "UserSignIn";

    public static UserSignIn fromJson(String json) {
        UserSignIn result = null;
        try {
            result = JsonHelper.fromJson(json, UserSignIn.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }
    
    @Expose private Object oauth;
    @Expose private Boolean new_user;
    @Expose private String firebase_location, mqtt_password, user_id;
    @Expose private Result result;
    
    /**
     * No default here: a reply without user_id gives null.
     */
    public String getUser_id() {
        return user_id;
    }
    
    public UserSignIn setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    /**
     * This gives the Java toString form, not JSON text. A JSON object {"a":1} parsed into the
     * Object field prints as {a=1.0}, because Gson reads numbers as doubles. A missing value gives
     * an empty string.
     */
    public String getOauth() {
        return oauth != null ? oauth.toString() : "";
    }

    public String getMqtt_password() {
        return mqtt_password;
    }

    public void setMqtt_password(String mqtt_password) {
        this.mqtt_password = mqtt_password;
    }

    public String getFirebase_location() {
        return firebase_location;
    }

    public void setFirebase_location(String firebase_location) {
        this.firebase_location = firebase_location;
    }

    /**
     * A missing flag reads as false instead of failing on unboxing null.
     */
    public boolean getNew_user() {
        return new_user != null ? new_user : false;
    }
    
    /**
     * A missing result gives a new Result on each call that is not stored, so setting its time
     * does not persist.
     */
    public Result getResult() {
        return result == null ? new Result() : result;
    }

    /**
     * next_update_time stays null when absent, and the getter reports that as 0.
     */
    public static class Result extends JsonHelper.JsonSerializable {
        @Expose private Long next_update_time;

        public long getNext_update_time() {
            return next_update_time != null ? next_update_time : 0;
        }

        public void setNext_update_time(long next_update_time) {
            this.next_update_time = next_update_time;
        }
    }
    
}
