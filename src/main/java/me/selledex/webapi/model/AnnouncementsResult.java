/*
 * Parses an announcements response in two passes. The first pass reads the whole body into this
 * object. The second reads the "result" member as a string and passes it to
 * MessageListResult.fromJsonMap, which fills the announcement list. getAnnouncements puts an empty
 * list in place of a missing one.
 */
package me.selledex.webapi.model;

import java.util.ArrayList;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

import org.json.JSONObject;

public class AnnouncementsResult extends ServerResponse {

    private final static String TAG = "AnnouncementsResult";

    private MessageListResult list;

    public static AnnouncementsResult fromJson(String jsonStr) {

        AnnouncementsResult result = null;
        // If this pass throws, null is returned at once, since there is no object to attach the
        // list to.
        try {

            result = JsonHelper.fromJson(jsonStr, AnnouncementsResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson1", e);
            return result;

        }

        // A failure in this pass is logged, and the parsed object is still returned, only without
        // announcements.
        try {

            JSONObject json = new JSONObject(jsonStr);
            String itemJson = json.getString("result");

            MessageListResult list = MessageListResult.fromJsonMap(itemJson);
            result.setAnnouncements(list);


        } catch (Exception e) {

            Logger.debug(TAG, "fromJson2", e);

        }

        return result;
    }

    public AnnouncementsResult setAnnouncements(MessageListResult list) {
        this.list = list;
        return this;
    }

    public MessageListResult getAnnouncements() {
        if (list == null) {
            return new MessageListResult(new ArrayList<>());
        }
        return list;
    }
}
