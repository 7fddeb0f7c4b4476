/*
 * Holds an id and a title for JSON through JsonHelper, and can be built from a TalkInfo record by
 * copying its id and title. Getters map null to an empty string, and the equality check relies on
 * that.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.realm.model.TalkInfo;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class TalkingInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "TalkingInfo";

    @Expose
    public String id;
    @Expose
    public String title;

    public static TalkingInfo fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, TalkingInfo.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public TalkingInfo(TalkInfo ti) {
        this.setId(ti.getId());
        this.setTitle(ti.getTitle());
    }

    public TalkingInfo setId(String id) {
        this.id = id;
        return this;
    }

    public TalkingInfo setTitle(String value) {
        this.title = value;
        return this;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Compares id first and then title through the getters, so null and an empty string count as
     * equal. The parameter is TalkingInfo, so this overload is chosen only when the argument's
     * static type is TalkingInfo, and a null argument throws.
     */
    public boolean equals(TalkingInfo obj) {
        String id = this.getId();
        String objId = obj.getId();
        if (!id.equals(objId)) {
            return false;
        }

        String title = this.getTitle();
        String objTitle = obj.getTitle();
        if (!title.equals(objTitle)) {
            return false;
        }

        return true;
    }
}
