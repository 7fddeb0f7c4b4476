package me.selledex.realm.sync;

import android.os.Handler;
import android.os.HandlerThread;

import io.realm.Realm;

import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.util.Logger;

/**
 * Writes the last seen message of each conversation on its own thread.
 */
public class LastSeenSyncInfoUpdateHandler {
    private static LastSeenSyncInfoUpdateHandler instance;
    private Handler handler;

    public static synchronized LastSeenSyncInfoUpdateHandler getInstance() {
        if (instance == null) instance = new LastSeenSyncInfoUpdateHandler();
        return instance;
    }

    private LastSeenSyncInfoUpdateHandler() {
        HandlerThread thread = new HandlerThread("RlmLastSeenSyncInfoUpdateHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(final String identifier, final String lastSeenId) {
        handler.post(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(r -> r.insertOrUpdate(new LastSeenSyncEntity(identifier, lastSeenId)));
            } catch (Exception e) {
                Logger.trace("RlmLastSeenSyncInfoUpdateHandler", "post", "error", e);
            } finally {
                realm.close();
            }
        });
    }
}
