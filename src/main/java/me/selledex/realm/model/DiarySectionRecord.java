/*
 * Realm row for one titled section of a diary, filled from DiaryInfo.SectionInfo when DiaryRecord
 * copies a diary.
 */
package me.selledex.realm.model;

import io.realm.RealmObject;

import me.selledex.webapi.model.DiaryInfo;

public class DiarySectionRecord extends RealmObject {
    private static final String TAG = "RlmDiarySectionInfo";

    private String title;
    private String content;

    public DiarySectionRecord() {}

    public DiarySectionRecord(DiaryInfo.SectionInfo section) {
        setTitle(section.getTitle());
        setContent(section.getContent());
    }

    /**
     * Getters return an empty string instead of null.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
