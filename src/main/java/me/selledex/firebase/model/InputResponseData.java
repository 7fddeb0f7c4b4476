/*
 * Carries a reply to an input request: a type, a string value, a free-form tag and a nested
 * DataParams that holds a submit flag. It is parsed by fromJson, which returns null on failure, or
 * built with chained setters. formatLongTextResponseData assembles a complete text reply in one
 * call.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class InputResponseData extends JsonHelper.JsonSerializable {

    private static final String TAG = "InputResponseData";

    @Expose
    private String type;

    @Expose
    private String value;

    @Expose
    private Object tag;

    @Expose
    private DataParams params;

    public static InputResponseData fromJson(String json) {
        InputResponseData inputResponseData;
        try {
            inputResponseData = JsonHelper.fromJson(json, InputResponseData.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            inputResponseData = null;
        }
        return inputResponseData;
    }

    public InputResponseData setType(String value) {
        this.type = value;
        return this;
    }

    public InputResponseData setValue(String value) {
        this.value = value;
        return this;
    }

    public InputResponseData setTag(Object value) {
        this.tag = value;
        return this;
    }

    public InputResponseData setParams(DataParams value) {
        this.params = value;
        return this;
    }

    public String getType() {
        String result = "";
        if (this.type != null) {
            result = this.type;
        }
        return result;
    }

    public String getValue() {
        String result = "";
        if (this.value != null) {
            result = this.value;
        }
        return result;
    }

    /**
     * An unset tag comes back as a new plain Object, so the result is never null but is a
     * different object on each call.
     */
    public Object getTag() {
        Object result = new Object();
        if (this.tag != null) {
            result = this.tag;
        }
        return result;
    }

    /**
     * Returns a new DataParams when none is set, and its getSubmit then reads false. That new
     * instance is not stored, so setting submit on it has no effect on this object.
     */
    public DataParams getParams() {
        DataParams result = new DataParams();
        if (this.params != null) {
            result = this.params;
        }
        return result;
    }

    /**
     * Fixes the type to "topic-response-text" and always attaches params, so
     * getParams().getSubmit() returns the submit argument; for example, submit true yields a
     * response whose params report true.
     */
    public static InputResponseData formatLongTextResponseData(String text, Object tag, boolean submit) {
        return new InputResponseData().setType("topic-response-text").setValue(text).setTag(tag).setParams(new DataParams().setSubmit(submit));
    }

    public static class DataParams extends JsonHelper.JsonSerializable {

        @Expose
        private Boolean submit;

        public DataParams setSubmit(boolean value) {
            this.submit = value;
            return this;
        }

        /**
         * An unset flag reads as false, which is also what getParams gives when no params are
         * stored.
         */
        public boolean getSubmit() {
            boolean result = false;
            if (this.submit != null) {
                result = this.submit;
            }
            return result;
        }

    }

}
