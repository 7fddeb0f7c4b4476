/*
 * Wraps a list of DiaryInfo entries from a diary listing response. fromJson logs a throwing parse
 * and returns null. When no list is set, getDiaries returns a fresh empty ArrayList, so anything
 * added to that returned list is not stored in this object.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class DiariesResult extends ServerResponse {

    public static DiariesResult fromJson(String jsonStr) {

        DiariesResult result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, DiariesResult.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }

    private final static String TAG = "DiariesResult";

    @Expose
    private List<DiaryInfo> diaries;

    public DiariesResult setDiaries(List<DiaryInfo> diaries) {
        this.diaries = diaries;
        return this;
    }

    public List<DiaryInfo> getDiaries() {
        return diaries == null ? new ArrayList<>() : diaries;
    }
}
