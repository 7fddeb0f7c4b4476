/*
 * Holds a list of TalkingInfo topics. fromJson logs the full exception and returns null if parsing
 * throws, and the constructor wraps an existing list without copying it.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.TalkingInfo;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class HotTopicsListResult extends ServerResponse {

    private final static String TAG = "HotTopicsListResult";
    @Expose
    private List<TalkingInfo> result;

    public HotTopicsListResult(List<TalkingInfo> messageInfos) {
        result = messageInfos;
    }

    public static HotTopicsListResult fromJson(String jsonStr) {

        HotTopicsListResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, HotTopicsListResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e);

        }
        return result;
    }


    public void setResult(List<TalkingInfo> messages) {
        this.result = messages;
    }

    /**
     * Never null: a new empty ArrayList stands in when no list is held, so writes to it do not
     * reach this object.
     */
    public List<TalkingInfo> getResult() {
        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }
}
