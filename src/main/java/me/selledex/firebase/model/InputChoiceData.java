/*
 * Represents one choice offered in an input request: a command, display text, topic, image, index
 * and an arbitrary tag object. It is parsed by fromJson, which returns null on failure, or built
 * with chained setters. InputRequestData holds a list of these.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class InputChoiceData extends JsonHelper.JsonSerializable {

    private static final String TAG = "InputChoiceData";

    @Expose
    private String command;

    @Expose
    private String text;

    @Expose
    private String topic;

    @Expose
    private String image;

    @Expose
    private Integer index;

    /**
     * Typed as Object, so the kind of value it holds after parsing depends on JsonHelper, not on
     * this class.
     */
    @Expose
    private Object tag;

    public static InputChoiceData fromJson(String json) {
        InputChoiceData inputChoiceData;
        try {
            inputChoiceData = JsonHelper.fromJson(json, InputChoiceData.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            inputChoiceData = null;
        }
        return inputChoiceData;
    }

    public InputChoiceData setCommand(String value) {
        this.command = value;
        return this;
    }

    public InputChoiceData setText(String value) {
        this.text = value;
        return this;
    }

    public InputChoiceData setTopic(String value) {
        this.topic = value;
        return this;
    }

    public InputChoiceData setImage(String value) {
        this.image = value;
        return this;
    }

    public InputChoiceData setIndex(int value) {
        this.index = value;
        return this;
    }

    public InputChoiceData setTag(Object value) {
        this.tag = value;
        return this;
    }

    public String getCommand() {
        String result = "";
        if (this.command != null) {
            result = this.command;
        }
        return result;
    }

    public String getText() {
        String result = "";
        if (this.text != null) {
            result = this.text;
        }
        return result;
    }

    public String getTopic() {
        String result = "";
        if (this.topic != null) {
            result = this.topic;
        }
        return result;
    }

    public String getImage() {
        String result = "";
        if (this.image != null) {
            result = this.image;
        }
        return result;
    }

    /**
     * An unset index reads as -1 rather than 0, so it can be told apart from a stored index of 0.
     */
    public int getIndex() {
        int result = -1;
        if (this.index != null) {
            result = this.index;
        }
        return result;
    }

    /**
     * Falls back to the empty string when no tag is set, so the result is never null, but its
     * runtime type varies with what was stored.
     */
    public Object getTag() {
        Object result = "";
        if (this.tag != null) {
            result = this.tag;
        }
        return result;
    }

}
