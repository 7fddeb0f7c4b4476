/*
 * Parameters for updating one diary, keyed by identifier and by the current account id read from
 * SettingsController. The optional setters add createTime as a decimal string and the sections as
 * a JSON string under data, and each returns this for chaining.
 */
package me.selledex.webapi.purchase;

import java.util.List;

import me.selledex.broadcast.SettingsController;
import me.selledex.util.JsonHelper;
import me.selledex.webapi.model.DiaryInfo;

public class DiaryUpdateRequest extends RequestParams {

    public DiaryUpdateRequest(String identifier) {
        put("userID", SettingsController.getInstance().getAccountId());
        put("identifier", identifier);
    }

    public final DiaryUpdateRequest setCreateTime(long createTime) {
        put("createTime", String.valueOf(createTime));
        return this;
    }

    public final DiaryUpdateRequest setData(List<DiaryInfo.SectionInfo> data) {
        put("data", JsonHelper.toJson(data));
        return this;
    }
}
