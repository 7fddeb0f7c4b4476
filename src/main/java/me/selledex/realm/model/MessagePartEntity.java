/*
 * Stores one part of a message as mime type, data and tag, copied from a MessagePartInfo. It has
 * no primary key, and its getters return stored values as they are, so unlike the other entities
 * they can return null.
 */
package me.selledex.realm.model;

import com.google.gson.annotations.Expose;

import io.realm.RealmObject;

import me.selledex.firebase.model.MessagePartInfo;

public class MessagePartEntity extends RealmObject {

    @Expose
    private String mimeType;
    @Expose
    private String data;
    @Expose
    private String tag;

    private static final String TAG = "RlmMessagePartInfo";

    public MessagePartEntity() { }

    /**
     * Copies all three fields as given; null inputs stay null.
     */
    public MessagePartEntity(MessagePartInfo messagePartInfo) {
        this.setMimeType(messagePartInfo.getMimeType());
        this.setData(messagePartInfo.getData());
        this.setTag(messagePartInfo.getTag());
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
