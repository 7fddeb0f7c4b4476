/*
 * Request body carrying an identity ID with mute and unmute lists each held as a single string,
 * built with chained setters and serialized through Gson-exposed fields.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class MuteListReq extends JsonHelper.JsonSerializable {
    private static final String TAG = "MuteListReq";

    @Expose
    private String identityID;
    @Expose
    private String muteList;
    @Expose
    private String unMuteList;

    /**
     * Any exception from parsing is logged at debug level and yields null, so callers must check
     * the result.
     */
    public static MuteListReq fromJson(String json) {
        MuteListReq res = null;
        try {
            res = JsonHelper.fromJson(json, MuteListReq.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    public MuteListReq setIdentityID(String identityID) {
        this.identityID = identityID;
        return this;
    }

    public MuteListReq setMuteList(String muteList) {
        this.muteList = muteList;
        return this;
    }

    public MuteListReq setUnMuteList(String unMuteList) {
        this.unMuteList = unMuteList;
        return this;
    }
}
