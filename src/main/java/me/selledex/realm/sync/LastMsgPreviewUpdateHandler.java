package me.selledex.realm.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import io.realm.Realm;

import java.util.concurrent.Callable;

import me.selledex.firebase.model.ConversationListInfo;
import me.selledex.firebase.model.MessagePreview;
import me.selledex.model.ConversationFactory;
import me.selledex.realm.model.LastMsgPreviewEntity;
import me.selledex.util.Logger;

/**
 * Writes the previews of the conversation list on its own thread, each with the type that
 * ConversationSync.queryByType looks for: "friend" for a friend's conversation, else "game".
 */
public class LastMsgPreviewUpdateHandler {
    /**
     * Read and set only under the class lock, so only one HandlerThread is ever started.
     */
    private static LastMsgPreviewUpdateHandler instance;
    private Handler handler;

    public static synchronized LastMsgPreviewUpdateHandler getInstance() {
        if (instance == null) instance = new LastMsgPreviewUpdateHandler();
        return instance;
    }

    private LastMsgPreviewUpdateHandler() {
        // One thread runs every preview write in posting order, which is what lets a Callable
        // build on the stored preview. The thread is never quit.
        HandlerThread thread = new HandlerThread("RlmLastMsgPreviewUpdateHandler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * onSuccess runs on the calling thread's Looper once the preview is stored.
     */
    public void post(final String conversationId, final MessagePreview preview, final Realm.Transaction.OnSuccess onSuccess) {
        post(conversationId, () -> preview, onSuccess);
    }

    /**
     * As above, with the preview made on this thread in order with the other writes, so that it
     * can build on the stored one (an unread count raised, say) with no write coming between. A
     * null preview leaves the stored one as it is.
     */
    public void post(final String conversationId, final Callable<MessagePreview> preview, final Realm.Transaction.OnSuccess onSuccess) {
        // Captured on the calling thread before posting. A thread without a Looper gets its
        // onSuccess on the main thread.
        Looper looper = Looper.myLooper();
        final Handler caller = new Handler(looper != null ? looper : Looper.getMainLooper());
        handler.post(() -> {
            ConversationListInfo info = ConversationListInfo.getConversationInfo(conversationId);
            // Worked out on the write thread before the transaction. With no conversation info,
            // the preview is stored with a null type.
            final String type = info == null ? null : ConversationFactory.isChatFriend(info.getType()) ? "friend" : "game";
            Realm realm = Realm.getDefaultInstance();
            try {
                MessagePreview made = preview.call();
                // No write and no onSuccess, but the finally below still closes the Realm.
                if (made == null) return;
                realm.executeTransaction(r -> r.insertOrUpdate(
                        new LastMsgPreviewEntity(made).setConversationID(conversationId).setType(type)));
                if (onSuccess != null) caller.post(onSuccess::onSuccess);
            } catch (Exception e) {
                // A throwing Callable or a failed transaction is only logged, and onSuccess is not
                // posted.
                Logger.trace("RlmLastMsgPreviewUpdateHandler", "post", "error", e);
            } finally {
                realm.close();
            }
        });
    }
}
