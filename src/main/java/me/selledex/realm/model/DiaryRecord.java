/*
 * Stores diaries received as DiaryInfo in the default Realm, one DiaryRecord per identifier with
 * its sections as a list of DiarySectionRecord rows. push and pushAll upsert by identifier, so a
 * diary already stored under the same identifier is overwritten, and remove deletes by identifier.
 * All three run as asynchronous transactions whose outcome is only logged.
 */
package me.selledex.realm.model;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import me.selledex.util.Logger;
import me.selledex.webapi.model.DiaryInfo;

public class DiaryRecord extends RealmObject {
    private static final String TAG = "RlmDiaryInfo";

    /**
     * Primary key that insertOrUpdate matches on, so push and pushAll replace the stored diary
     * with the same identifier instead of adding a second one.
     */
    @PrimaryKey
    private String identifier;
    private Long createTime;
    private RealmList<DiarySectionRecord> data;

    public DiaryRecord() {}

    /**
     * Builds the whole object graph, sections included, as unmanaged objects; diaryInfo.getData()
     * must not be null, or the loop throws a NullPointerException.
     */
    public DiaryRecord(DiaryInfo diaryInfo) {
        setCreateTime(diaryInfo.getCreateTime());
        setIdentifier(diaryInfo.getIdentifier());
        List<DiaryInfo.SectionInfo> sections = diaryInfo.getData();
        RealmList<DiarySectionRecord> newSections = new RealmList<>();
        for (DiaryInfo.SectionInfo section : sections) {
            newSections.add(new DiarySectionRecord(section));
        }
        setData(newSections);
    }

    public Long getCreateTime() {
        return createTime == null ? 0 : createTime;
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

    /**
     * A null list yields a fresh unmanaged empty list, so adding to the returned list in that case
     * stores nothing.
     */
    public RealmList<DiarySectionRecord> getData() {
        return data == null ? new RealmList<DiarySectionRecord>() : data;
    }

    public void setData(RealmList<DiarySectionRecord> data) {
        this.data = data;
    }

    public static void push(final DiaryInfo diaryInfo) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The conversion to DiaryRecord happens inside the transaction, on the background
                // thread.
                realm.insertOrUpdate(new DiaryRecord(diaryInfo));
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace(TAG, "push", "onSuccess");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "push", "onError", error.getMessage());
            }
        });
    }

    public static void remove(final String identifier) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Matches at most one row because identifier is the primary key; an unknown
                // identifier leaves the table unchanged.
                RealmResults<DiaryRecord> result = realm.where(DiaryRecord.class).equalTo("identifier", identifier).findAll();
                result.deleteAllFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace(TAG, "remove", "onSuccess");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "remove", "onError", error.getMessage());
            }
        });
    }

    /**
     * Converts and upserts the whole list in a single transaction, so either every diary is
     * written or, on error, none is; an empty list commits nothing.
     */
    public static void pushAll(final List<DiaryInfo> data) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                List<DiaryRecord> diaryRecords = new ArrayList<>();
                for (DiaryInfo diaryInfo : data) {
                    diaryRecords.add(new DiaryRecord(diaryInfo));
                }
                realm.insertOrUpdate(diaryRecords);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace(TAG, "pushAll", "onSuccess");
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "pushAll", "onError");
            }
        });
    }

}
