/*
 * Records a comment string with its identifier and a count. It is built through a three-argument
 * constructor or chainable setters and read through getters that turn null into an empty string or
 * 0.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class CommentInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "BotInfo";

    /**
     * Returns null, after logging the exception message, when the JSON cannot be parsed.
     */
    public static CommentInfo fromJson(String json) {
        CommentInfo result = null;
        try {
            result = JsonHelper.fromJson(json, CommentInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    @Expose private String identifier;
    @Expose private String comment;
    @Expose private Integer count;

    /**
     * Stores the arguments as given; a null count is kept and only becomes 0 when read.
     */
    public CommentInfo(String identifier, String comment, Integer count)
    {
        this.identifier = identifier;
        this.comment = comment;
        this.count = count;
    }

    public CommentInfo setIdentifier(String identifier){
        this.identifier = identifier;
        return this;
    }

    public CommentInfo setComment(String comment){
        this.comment = comment;
        return this;
    }

    public CommentInfo setCount(Integer count){
        this.count = count;
        return this;
    }

    public String getIdentifier(){
        return this.identifier == null ? "" : this.identifier;
    }

    public String getComment(){
        return this.comment == null ? "" : this.comment;
    }

    /**
     * Returns a boxed Integer that is never null: an unset count comes back as 0.
     */
    public Integer getCount(){
        return this.count != null ? this.count : 0;
    }
}
