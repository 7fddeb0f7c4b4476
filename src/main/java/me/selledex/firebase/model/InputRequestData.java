/*
 * Describes a request for user input: an id, a type, a list of InputChoiceData choices and a
 * free-form tag. Two static factories build common requests, both of type "button". Getters give
 * defaults instead of null, including an empty list for choices.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class InputRequestData extends JsonHelper.JsonSerializable {

    private static final String TAG = "InputRequestData";

    @Expose
    private String id;

    @Expose
    private String type;

    @Expose
    private List<InputChoiceData> choices;

    @Expose
    private Object tag;

    public static InputRequestData fromJson(String json) {
        InputRequestData inputRequestData;
        try {
            inputRequestData = JsonHelper.fromJson(json, InputRequestData.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            inputRequestData = null;
        }
        return inputRequestData;
    }

    public InputRequestData setId(String value) {
        this.id = value;
        return this;
    }

    public InputRequestData setType(String value) {
        this.type = value;
        return this;
    }

    public InputRequestData setTag(Object value) {
        this.tag = value;
        return this;
    }

    /**
     * Accepts a raw List, so element types are not checked here, and getChoices later returns this
     * same list.
     */
    public InputRequestData setChoices(List value) {
        this.choices = value;
        return this;
    }

    public String getId() {
        String result = "";
        if (this.id != null) {
            result = this.id;
        }
        return result;
    }

    public String getType() {
        String result = "";
        if (this.type != null) {
            result = this.type;
        }
        return result;
    }

    public Object getTag() {
        Object result = new Object();
        if (this.tag != null) {
            result = this.tag;
        }
        return result;
    }

    /**
     * When choices are set, this returns the stored list itself, so changes to it alter this
     * object. When they are unset, each call returns a new empty list, and anything added to that
     * list is lost.
     */
    public List<InputChoiceData> getChoices() {
        List result = new ArrayList();
        if (this.choices != null) {
            result = this.choices;
        }
        return result;
    }

    /**
     * Copies the given choices into a new list in argument order. Called with no arguments, it
     * gives a request with an empty choice list and no id or tag.
     */
    public static final InputRequestData formatInputButtonRequest(InputChoiceData... choices) {
        List<InputChoiceData> itemChoices = new ArrayList<>();
        for (InputChoiceData choice : choices) {
            itemChoices.add(choice);
        }
        return new InputRequestData().setType("button").setChoices(itemChoices);
    }

    /**
     * Builds a one-choice button request with command getLocation, a fixed id "123", and a tag
     * that is a one-element list holding "location".
     */
    public static final InputRequestData formatGetLocationRequest() {
        List<InputChoiceData> choices = new ArrayList<>();
        choices.add(new InputChoiceData().setCommand("getLocation").setText("Get location"));
        List<String> message = new ArrayList<>();
        message.add("location");
        return new InputRequestData().setType("button").setId("123").setChoices(choices).setTag(message);
    }

}
