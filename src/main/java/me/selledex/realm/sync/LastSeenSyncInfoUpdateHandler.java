package me.selledex.realm.sync;

import android.os.Handler;
import android.os.HandlerThread;

import io.realm.Realm;

import me.selledex.firebase.model.MessagePreview;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.realm.model.LastSeenSyncEntity;
import me.selledex.util.CommonUtil;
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

    /**
     * Once the last seen message is the conversation's preview or a later one, nothing is left
     * unread, so the preview's unread count is cleared, read and cleared in one step on the
     * previews' thread so that a newer preview written meanwhile is not overwritten.
     */
    public void post(final String identifier, final String lastSeenId) {
        // Runs on this class's own thread, in posting order.
        handler.post(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(r -> r.insertOrUpdate(new LastSeenSyncEntity(identifier, lastSeenId)));
            } catch (Exception e) {
                Logger.trace("RlmLastSeenSyncInfoUpdateHandler", "post", "error", e);
            } finally {
                realm.close();
            }
            // Posted after the last seen write whether or not it succeeded. The Callable runs on
            // the previews' thread, so it sees any preview written before it.
            LastMsgPreviewUpdateHandler.getInstance().post(identifier, () -> {
                MessagePreview preview = LastMsgPreviewEntity.get(identifier);
                // Example: a preview with 3 unread and a last seen id that is not less than its
                // message id is stored again with 0. A count already at 0 returns null, and
                // nothing is written.
                return preview.getUnreadCount() > 0 && !CommonUtil.isLessThan(lastSeenId, preview.getMessageId())
                        ? preview.setUnreadCount(0) : null;
            }, null);
        });
    }
}
