/*
 * Reads a response whose result object carries the next school update time. fromJson returns null
 * if parsing throws. Otherwise getResult and the nested getter replace a missing object or value
 * with 0, so getResult().getNextSchoolUpdateTime() can be chained without null checks.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class NextSchoolUpdateTime extends ServerResponse {
    private final static String TAG = NextSchoolUpdateTime.class.getSimpleName();

    @Expose
    private Result result;

    public static NextSchoolUpdateTime fromJson(String jsonStr) {

        NextSchoolUpdateTime result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, NextSchoolUpdateTime.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }

    public Result getResult() {
        return result == null ? new Result() : result;
    }

    public static class Result extends JsonHelper.JsonSerializable {

        @Expose
        private Long school_next_update_time;

        public long getNextSchoolUpdateTime() {
            return school_next_update_time != null ? school_next_update_time.longValue() : 0;
        }

    }
}
