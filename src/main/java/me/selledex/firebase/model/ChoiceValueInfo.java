/*
 * Pairs an Integer value with a type and an arbitrary tag object. It is built through the
 * constructor or chainable setters and can be parsed from JSON, with null returned on failure.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ChoiceValueInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "ChoiceValueInfo";

    public static ChoiceValueInfo fromJson(String json) {
        ChoiceValueInfo result = null;
        try {
            result = JsonHelper.fromJson(json, ChoiceValueInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    @Expose private String type;
    @Expose private Integer value;
    @Expose private Object tag;

    /**
     * Stores all three arguments as given, so nulls are kept.
     */
    public ChoiceValueInfo(String type, Integer value, Object tag){
        this.type = type;
        this.value = value;
        this.tag = tag;
    }

    public ChoiceValueInfo setType(String type){
        this.type = type;
        return this;
    }

    public ChoiceValueInfo setValue(Integer value){
        this.value = value;
        return this;
    }

    public ChoiceValueInfo setTag(Object tag){
        this.tag = tag;
        return this;
    }

    public String getType(){
        return  this.type;
    }

    /**
     * Applies no default: the value can be null, and unboxing a null result into an int throws
     * NullPointerException.
     */
    public Integer getValue(){
        return this.value;
    }

    public Object getTag(){
        return this.tag;
    }

}
