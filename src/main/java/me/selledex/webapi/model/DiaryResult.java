/*
 * Wraps the single diary returned by a diary request. fromJson logs and returns null when parsing
 * throws. getDiary returns a new empty DiaryInfo when none was present, so callers can read its
 * defaulted getters directly.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class DiaryResult extends ServerResponse {

    public static DiaryResult fromJson(String jsonStr) {

        DiaryResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, DiaryResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }

    private final static String TAG = "DiariesResult";

    @Expose
    private DiaryInfo diary;

    public DiaryInfo getDiary() {
        return diary == null ? new DiaryInfo() : diary;
    }

    public void setDiary(DiaryInfo diary) {
        this.diary = diary;
    }
}
