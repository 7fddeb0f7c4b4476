/*
 * Answer to a choice prompt with title, description, image URL, value and tag, built with chained
 * setters, parsed by a fromJson that returns null on failure, and read through getters that return
 * "" for missing fields.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class RichMediaResponseInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "RichMediaResponseInfo";

    @Expose private String title;
    @Expose private String desc;
    @Expose private String imageUrl;
    @Expose private String value;
    @Expose private String tag;

    /**
     * Logs and swallows any parse exception, giving null.
     */
    public static RichMediaResponseInfo fromJson(String json) {
        RichMediaResponseInfo res = null;
        try {
            res = JsonHelper.fromJson(json, RichMediaResponseInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    public RichMediaResponseInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public RichMediaResponseInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public RichMediaResponseInfo setImageUrl(String url) {
        this.imageUrl = url;
        return this;
    }

    public RichMediaResponseInfo setValue(String value) {
        this.value = value;
        return this;
    }

    public RichMediaResponseInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTitle() {
        return (title == null) ? "" : title;
    }

    public String getDesc() {
        return (desc == null) ? "" : desc;
    }

    public String getImageUrl() {
        return (imageUrl == null) ? "" : imageUrl;
    }

    /**
     * An unset value and an empty chosen key both read as "", so they cannot be told apart here.
     */
    public String getValue() {
        return (value == null) ? "" : value;
    }

    public String getTag() {
        return (tag == null) ? "" : tag;
    }

    /**
     * Copies the request's title, which is "" if the request had none, and stores chosenKey as the
     * value; description, image and tag stay null. request must not be null.
     */
    public static final RichMediaResponseInfo formatRichMediaResponse(
            RichMediaRequestInfo request, String chosenKey) {
        List<InputChoiceData> choices = new ArrayList<>();
        choices.add(new InputChoiceData().setText("choice"));
        return new RichMediaResponseInfo()
                .setTitle(request.getTitle())
                .setValue(chosenKey);
    }
}
