/*
 * Builds a request carrying an identity ID plus block and unblock lists, each held as a single
 * string, for JSON serialization. It has chainable setters but no getters, and fromJson logs a
 * parse failure and returns null.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class BlockListReq extends JsonHelper.JsonSerializable {

    private static final String TAG = "MuteListReq";

    public static BlockListReq fromJson(String json) {
        BlockListReq result = null;
        try {
            result = JsonHelper.fromJson(json, BlockListReq.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    /**
     * These stay null unless set; nothing here supplies defaults.
     */
    @Expose private String identityID;
    @Expose private String blockList;
    @Expose private String unBlockList;

    public BlockListReq setIdentityID(String identityID){
        this.identityID = identityID;
        return this;
    }

    public BlockListReq setBlockList(String blockList){
        this.blockList = blockList;
        return this;
    }

    public BlockListReq setUnBlockList(String unBlockList){
        this.unBlockList = unBlockList;
        return this;
    }
}
