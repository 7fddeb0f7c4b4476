/*
 * Holds one user entry that is read from or written to JSON through JsonHelper, using boxed fields
 * so that keys absent from the JSON stay null after parsing. Every getter turns a null field into
 * a neutral default (an empty string, 0, false or a new empty list), so readers never see null,
 * while setters store values exactly as given. fromJson parses a single object and fromJsonToList
 * parses an array. setIdentityID, setGender and setReported return this so calls can be chained.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class SelectorUserInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "SelectorUserInfo";

    @Expose
    private String identityID;
    @Expose
    private Integer gender;
    @Expose
    private Integer age;
    @Expose
    private Integer astrology;
    @Expose
    private String message;
    @Expose
    private String tag;
    @Expose
    private String title;
    @Expose
    private List<SimpleMessageInfo> messages;
    @Expose
    private Boolean reported;

    /**
     * Returns null instead of throwing when parsing fails, after logging the exception message at
     * debug level, so callers must check for null.
     */
    public static SelectorUserInfo fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, SelectorUserInfo.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    /**
     * Parses a JSON array into a list. Any exception is swallowed, including one from iterating a
     * null array result, so the caller always gets a list, which is empty on failure rather than
     * null.
     */
    public static List<SelectorUserInfo> fromJsonToList(String str) {
        List<SelectorUserInfo> list = new ArrayList<>();

        try {
            SelectorUserInfo[] array = JsonHelper.fromJson(str, SelectorUserInfo[].class);
            for (SelectorUserInfo obj : array) {
                list.add(obj);
            }
        } catch (Exception ignore) {
        }

        return list;
    }

    public SelectorUserInfo setIdentityID(String str) {
        this.identityID = str;
        return this;
    }

    public SelectorUserInfo setGender(int value) {
        this.gender = value;
        return this;
    }

    public String getIdentityID() {
        return identityID == null ? "" : identityID;
    }

    public int getGender() {
        return gender == null ? 0 : gender;
    }

    /**
     * The return type is Integer, but this never returns null: a missing age comes back as 0.
     */
    public Integer getAge() {
        return age == null ? 0 : age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getAstrology() {
        return astrology == null ? 0 : astrology;
    }

    public void setAstrology(Integer astrology) {
        this.astrology = astrology;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * When the field is null, a fresh empty list is returned and not stored, so adding to it does
     * not change this object; use setMessages to attach a list.
     */
    public List<SimpleMessageInfo> getMessages() {
        return messages == null ? new ArrayList<SimpleMessageInfo>() : messages;
    }

    public void setMessages(List<SimpleMessageInfo> messages) {
        this.messages = messages;
    }

    public boolean getReported() {
        return reported == null ? false : reported;
    }

    public SelectorUserInfo setReported(boolean reported) {
        this.reported = reported;
        return this;
    }
}
