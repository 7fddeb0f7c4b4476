/*
 * Caches a list of talk entries in Realm, each one an ID and a title. set replaces the whole table
 * with the given list, and loadAll hands the stored rows to a listener.
 */
package me.selledex.realm.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.TalkingInfo;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.util.Logger;

public class TalkInfo extends RealmObject {
    private static final String TAG = "RlmTalkInfo";

    @PrimaryKey
    private String id;
    private String title;

    public TalkInfo() {
    }

    public TalkInfo(TalkingInfo talkingInfo) {
        setId(talkingInfo.getId());
        setTitle(talkingInfo.getTitle());
    }

    public String getId() {
        return (id != null) ? id : "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return (title != null) ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Deletes every stored row and inserts the new ones in one background transaction, so the
     * table ends up matching the argument. Entries that share an ID collapse into one row through
     * insertOrUpdate, and an empty list leaves the table empty. If the transaction throws, Realm
     * rolls it back and the old rows stay.
     */
    public static void set(final List<TalkingInfo> talkingInfos) {
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {

            public void execute(Realm realm) {

                realm.where(TalkInfo.class).findAll().deleteAllFromRealm();

                List<TalkInfo> talkInfos = new ArrayList<>();
                for (TalkingInfo talkingInfo : talkingInfos) {
                    talkInfos.add(new TalkInfo(talkingInfo));
                }

                realm.insertOrUpdate(talkInfos);

            }

        }, new Realm.Transaction.OnSuccess() {

            @Override
            public void onSuccess() {
                Logger.trace(TAG, "pushAll", "onSuccess");
                realm.close();
            }

        }, new Realm.Transaction.OnError() {

            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "pushAll", "onError");
                realm.close();
            }

        });
    }


    /**
     * Calls the listener on the calling thread with live results and closes the Realm right after
     * that. The listener must therefore read what it needs during the call.
     */
    public static void loadAll(CollectionChangeListener<TalkInfo> listener){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<TalkInfo> talkInfos = realm.where(TalkInfo.class).findAll();
        listener.onDataSetChanged(talkInfos);
        realm.close();
    }
}
