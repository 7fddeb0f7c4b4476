/*
 * Finds a diary by identifier in the default Realm, copying the stored record into a DiaryInfo so
 * the Realm can close right away. When the diary is not stored and fetching is allowed, it
 * requests the user's diaries from the backend, stores all of them, and reports the wanted one or
 * a 404 error. The closed flag set by close is checked before each callback, so a reply arriving
 * afterwards is dropped.
 */
package me.selledex.realm.sync;

import java.util.HashSet;
import java.util.Set;

import io.realm.Realm;

import me.selledex.firebase.Interface;
import me.selledex.realm.model.DiaryRecord;
import me.selledex.util.Logger;
import me.selledex.webapi.BackendApi;
import me.selledex.webapi.model.DiariesResult;
import me.selledex.webapi.model.DiaryInfo;
import me.selledex.webapi.purchase.UserQueryRequest;

/**
 * Looks diaries up in the local store for the diary cells, fetching the user's diaries once when
 * one is missing. After close no callback is called.
 */
public class DiarySync {
    private Set<String> fetched = new HashSet<>();
    private boolean closed;

    public DiarySync() {
    }

    public void queryByIdentifier(final String diaryId, boolean fetchIfMissing, final Interface.Callback<DiaryInfo> callback) {
        DiaryInfo info = find(diaryId);
        if (info != null) {
            if (callback != null && !closed) callback.onGetResult(info);
            return;
        }
        // fetched.add returns false for an id already tried, so a second miss for the same id
        // neither fetches nor calls back. Without fetchIfMissing, a miss calls back nothing at
        // all.
        if (!fetchIfMissing || !fetched.add(diaryId)) return;
        BackendApi.requestDiaries(new UserQueryRequest(), new BackendApi.ResultCallback<DiariesResult>() {
            @Override
            public void onResult(DiariesResult result) {
                DiaryRecord.pushAll(result.getDiaries());
                for (DiaryInfo diary : result.getDiaries()) {
                    if (diaryId.equals(diary.getIdentifier()) && callback != null && !closed) {
                        callback.onGetResult(diary);
                        return;
                    }
                }
                onError(404, "diary not found");
            }

            @Override
            public void onError(int httpCode, String errorMsg) {
                Logger.trace("RlmDiarySync", "queryByIdentifier", diaryId, httpCode, errorMsg);
                if (callback != null && !closed) callback.onGetError(httpCode);
            }
        });
    }

    private DiaryInfo find(String diaryId) {
        Realm realm = Realm.getDefaultInstance();
        DiaryRecord record = realm.where(DiaryRecord.class).equalTo("identifier", diaryId).findFirst();
        DiaryInfo info = record != null ? new DiaryInfo(record) : null;
        realm.close();
        return info;
    }

    public void close() {
        closed = true;
    }
}
