/*
 * Pairs a string value with a type and an arbitrary tag object. It is built through the
 * constructor or chainable setters and can be parsed from JSON, with null returned on failure.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ChoiceTextInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "ChoiceTextInfo";

    public static ChoiceTextInfo fromJson(String json) {
        ChoiceTextInfo result = null;
        try {
            result = JsonHelper.fromJson(json, ChoiceTextInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    @Expose private String type;
    @Expose private String value;
    @Expose private Object tag;

    /**
     * Stores all three arguments as given, so nulls are kept.
     */
    public ChoiceTextInfo(String type, String value, Object tag){
        this.type = type;
        this.value = value;
        this.tag = tag;
    }

    public ChoiceTextInfo setType(String type){
        this.type = type;
        return this;
    }

    public ChoiceTextInfo setValue(String value){
        this.value = value;
        return this;
    }

    public ChoiceTextInfo setTag(Object tag){
        this.tag = tag;
        return this;
    }

    /**
     * Unlike most models here, the getters apply no defaults and return null for unset fields.
     */
    public String getType(){
        return  this.type;
    }

    public String getValue(){
        return this.value;
    }

    public Object getTag(){
        return this.tag;
    }

}
