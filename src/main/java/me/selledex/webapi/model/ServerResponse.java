/*
 * Base envelope for every server reply model here. It holds a numeric code, a status string and
 * messages, and supplies defaults for missing values.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;

public abstract class ServerResponse extends JsonHelper.JsonSerializable {

    private static final String TAG = "ServerResponse";

    private static final String STAT_OK = "ok";
    @Expose private Integer code;
    @Expose private String stat;
    @Expose private String messages;

    /**
     * The constant is the receiver, so a missing stat gives false instead of throwing. The match
     * is case-sensitive, so "OK" fails.
     */
    public boolean isStatOk() { return STAT_OK.equals(stat); }
    public int getCode() {
        // An absent code reads as -1, not 0.
        return code != null ? code : -1;
    }
    public String getStat() {
        return stat == null ? "" : stat;
    }
    public String getMessages() {
        return messages;
    }
}
