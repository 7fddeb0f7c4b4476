/*
 * Holds the list of TalkingMessageInfo messages kept in the result field of a hot-topic response.
 * fromJson logs the whole exception, not only its message, and then returns null.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.TalkingMessageInfo;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class HotTopicMessageListResult extends ServerResponse {

    private final static String TAG = "HotTopicMessageListResult";
    @Expose
    private List<TalkingMessageInfo> result;

    /**
     * Lets callers wrap a list they already hold; the list is kept exactly as passed, not copied.
     */
    public HotTopicMessageListResult(List<TalkingMessageInfo> messageInfos) {
        result = messageInfos;
    }

    public static HotTopicMessageListResult fromJson(String jsonStr) {

        HotTopicMessageListResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, HotTopicMessageListResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e);

        }
        return result;
    }


    public void setResult(List<TalkingMessageInfo> messages) {
        this.result = messages;
    }

    /**
     * A missing list gives a new empty list on each call, not a shared one, so additions to it are
     * lost.
     */
    public List<TalkingMessageInfo> getResult() {
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }
}
