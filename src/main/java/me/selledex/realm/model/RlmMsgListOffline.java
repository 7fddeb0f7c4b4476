/*
 * Keeps an offline queue of outgoing messages in the default Realm, one row per message identifier
 * holding the message serialized to JSON. push adds or replaces a row, remove deletes one, and
 * load hands all rows, sorted by identifier, to a listener. SyncWorker is a periodic WorkManager
 * job that, while the device has a network connection, calls MqttController.resendPendingMessages.
 */
package me.selledex.realm.model;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.annotations.Expose;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.concurrent.TimeUnit;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.broadcast.MqttController;
import me.selledex.realm.CollectionChangeListener;
import me.selledex.util.Logger;

public class RlmMsgListOffline extends RealmObject {
    private static final String TAG = "RlmMsgListOffline";

    /**
     * schedulePeriodicSync must be called to start the job; WorkManager then runs doWork about
     * every 15 minutes, the shortest period it accepts for periodic work.
     */
    public static class SyncWorker extends Worker {

        public static void schedulePeriodicSync() {
            Constraints lastRequestConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(SyncWorker.class, 15, TimeUnit.MINUTES).addTag("RlmMsgListOffLine.SyncWorker").setConstraints(lastRequestConstraints).build();

            // Enqueued under a unique name with REPLACE, so a later call cancels and replaces the
            // existing schedule rather than adding a second one.
            WorkManager.getInstance().enqueueUniquePeriodicWork("RlmMsgListOffLine.SyncWorker", ExistingPeriodicWorkPolicy.REPLACE, periodicRequest);
        }

        public SyncWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
            super(appContext, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {
            Logger.trace("RlmMsgListOffLine.SyncWorker", "doWork");
            MqttController.resendPendingMessages();
            // Always reports success, so WorkManager never schedules a retry; the next attempt is
            // the next periodic run.
            return Result.success();
        }
    }

    @PrimaryKey
    @Expose
    private String identifier;
    @Expose
    private String conversationID;
    /**
     * The full message as produced by MessageInfo.toJson.
     */
    @Expose
    private String data;

    public RlmMsgListOffline() {}

    public RlmMsgListOffline(MessageInfo messageInfo) {
        setIdentifier(messageInfo.getIdentifier());
        setConversationID(messageInfo.getConversationID());
        setData(messageInfo.toJson());
    }

    /**
     * Unlike the other records, these getters return null for unset fields.
     */
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getConversationID() {
        return conversationID;
    }

    public void setConversationID(String conversationID) {
        this.conversationID = conversationID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static void load(final CollectionChangeListener<RlmMsgListOffline> listener) {
        Realm realm = Realm.getDefaultInstance();
        // Sorting is by string, so identifiers order lexicographically: "10" comes before "9".
        RealmResults<RlmMsgListOffline> result = realm.where(RlmMsgListOffline.class).sort("identifier", Sort.ASCENDING).findAll();
        listener.onDataSetChanged(result);
        realm.close();
    }

    public static void push(final MessageInfo messageInfo) {
        // Declared final so the callbacks can close this instance once the transaction has
        // finished.
        final Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(new RlmMsgListOffline(messageInfo));
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Logger.trace(TAG, "push", "onSuccess");
                realm.close();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Logger.trace(TAG, "push", "onError", error.getMessage());
                realm.close();
            }
        });
    }

    /**
     * Deletes the row with this identifier, if there is one, in an asynchronous transaction with
     * no completion callbacks, so success or failure is never reported.
     */
    public static void remove(final String identifier) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<RlmMsgListOffline> result = realm.where(RlmMsgListOffline.class).equalTo("identifier", identifier).findAll();
                result.deleteAllFromRealm();
            }
        });
        realm.close();
    }

}
