/*
 * Writes UserIdentity updates into Realm as UserIdentityRecord rows on one background thread, so
 * callers only post work and never wait on the database. getInstance returns the single shared
 * updater, and startThread must run before updateIdentity. Each posted task opens its own Realm,
 * commits one insertOrUpdate and closes it.
 */
package me.selledex.realm.sync;

import android.os.Handler;
import android.os.HandlerThread;

import io.realm.Realm;

import me.selledex.firebase.model.UserIdentity;
import me.selledex.realm.model.UserIdentityRecord;
import me.selledex.util.Logger;

public class UserIdentityUpdater {
    private HandlerThread thread;
    private Handler handler;

    private static UserIdentityUpdater instance;

    public static final UserIdentityUpdater getInstance() {
        if (instance == null) instance = new UserIdentityUpdater();
        return instance;
    }

    private UserIdentityUpdater() {
    }

    public final void startThread() {
        thread = new HandlerThread("RlmUserIdentityUpdateHandler");
        thread.start();
        // The Handler is bound to the new thread's looper, so posted tasks run there one at a
        // time, in the order they were posted.
        handler = new Handler(thread.getLooper());
        Logger.trace("RlmUserIdentityUpdateHandler", "execute");
    }

    public void updateIdentity(UserIdentity identity) {
        // Before startThread the handler is null, and the update is dropped without notice.
        if (handler != null) {
            handler.post(new UserIdentityUpdateTask(identity));
        }
    }

    private static class UserIdentityUpdateTask implements Runnable {
        private UserIdentity identity;

        public UserIdentityUpdateTask(UserIdentity identity) {
            this.identity = identity;
        }

        @Override
        public void run() {
            Realm realm = null;
            // A failure is logged rather than thrown, so one bad update does not end the thread.
            // The finally block closes the Realm this thread opened whether or not the transaction
            // succeeded.
            try {
                realm = Realm.getDefaultInstance();
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        UserIdentityRecord record = new UserIdentityRecord(identity);
                        realm.insertOrUpdate(record);
                    }
                });
            } catch (Exception e) {
                Logger.trace("RlmUserIdentityUpdateHandler", "run", "error", e);
            } finally {
                if (realm != null) realm.close();
            }
        }
    }
}
