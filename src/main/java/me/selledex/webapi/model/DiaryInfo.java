/*
 * Diary entry exchanged with the web API, made of an identifier, a creation time and an ordered
 * list of titled sections. It is either parsed from JSON or built from a stored DiaryRecord, in
 * which case the title and content of each section are copied into SectionInfo objects. Getters
 * replace nulls with an empty string, 0 or a new empty list, so readers need no null checks.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import me.selledex.realm.model.DiaryRecord;
import me.selledex.realm.model.DiarySectionRecord;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class DiaryInfo extends ServerResponse {

    public static DiaryInfo fromJson(String jsonStr) {

        DiaryInfo result = null;
        try {

            result = JsonHelper.fromJson(jsonStr, DiaryInfo.class);

        } catch (Exception e) {

            Logger.debug(TAG, "fromJson", e.getMessage());

        }
        return result;
    }

    private final static String TAG = "DiaryInfo";

    public DiaryInfo() {}

    /**
     * Copies a stored record field by field. The record and its getData list must not be null,
     * because the loop iterates the list directly. Sections keep the order of the record's list.
     */
    public DiaryInfo(DiaryRecord diary) {
        setIdentifier(diary.getIdentifier());
        setCreateTime(diary.getCreateTime());

        RealmList<DiarySectionRecord> sectionRecords = diary.getData();
        List<SectionInfo> sectionInfos = new ArrayList<>();
        for(DiarySectionRecord record : sectionRecords) {
            // Only title and content are copied, so modifiedContent stays null and reads back as
            // an empty string.
            SectionInfo info = (new SectionInfo())
                    .setTitle(record.getTitle())
                    .setContent(record.getContent());
            sectionInfos.add(info);
        }

        data = sectionInfos;
    }

    @Expose private String identifier;
    @Expose private Long createTime;

    @Expose private List<SectionInfo> data;

    /**
     * Returns 0 when createTime is null, so callers never receive null from this getter.
     */
    public Long getCreateTime() {
        return createTime != null ? createTime.longValue() : 0;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getIdentifier() {
        return identifier == null ? "" : identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public List<SectionInfo> getData() {
        return data == null ? new ArrayList<>() : data;
    }

    public void setData(List<SectionInfo> data) {
        this.data = data;
    }

    public static class SectionInfo extends JsonHelper.JsonSerializable {
        @Expose private String title;
        @Expose private String content;

        private String modifiedContent;

        public String getTitle() {
            return title == null ? "" : title;
        }

        public SectionInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContent() {
            return content == null ? "" : content;
        }

        public SectionInfo setContent(String content) {
            this.content = content;
            return this;
        }

        public String getModifiedContent() {
            return modifiedContent == null ? "" : modifiedContent;
        }

        public void setModifiedContent(String modified) {
            this.modifiedContent = modified;
        }
    }
}
