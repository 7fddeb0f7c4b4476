/*
 * Tracks the block level of one conversation for the current account and reports it through a
 * single callback, with the block message when the level is blocked. subscribe attaches this
 * object to the conversation's blockLevel status, and each change is read as an integer. A blocked
 * level opens a second, inner listener on blockMessage, and that listener's readings carry the
 * report. The inner listener is the state the two callbacks share: it is created on entering the
 * blocked level and removed on leaving it or on unsubscribe.
 */
package me.selledex.firebase.sync;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.broadcast.SettingsController;
import me.selledex.firebase.store.ConversationStatusApi;

public class BlockLevelUpdateHandler implements ValueEventListener {

    /**
     * Level values are compared against the integer read from blockLevel; any other integer is
     * passed through to the callback unchanged.
     */
    public static int LEVEL_BLOCKED = 0x01;
    public static int LEVEL_MESSAGE = 0x02;
    public static int DEFAULT_LEVEL = 0x00;
    private BlockLevelListener callback;
    /**
     * Inner listener on blockMessage; it is non-null only after a blocked reading and until a
     * non-blocked reading or unsubscribe.
     */
    private ValueEventListener messageListener;
    private String identifier;

    public BlockLevelUpdateHandler(BlockLevelListener callback) {
        this.callback = callback;
    }

    /**
     * There is no guard against repeated calls: each call adds this object as a listener again and
     * replaces the stored identifier, which unsubscribe then uses.
     */
    public final BlockLevelUpdateHandler subscribe(String identifier) {
        this.identifier = identifier;
        ConversationStatusApi
                .getInstance()
                .addStatusListener(
                        SettingsController.getInstance().getAccountId(),
                        this.identifier,
                        "blockLevel",
                        this
                );
        return this;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        int blockLevel = BlockLevelUpdateHandler.DEFAULT_LEVEL;
        // A missing value makes the unboxing of a null Integer throw, and a non-integer value
        // fails conversion; both are caught and leave the default level 0.
        try {
            blockLevel = dataSnapshot.getValue(Integer.class);
        } catch (Exception ex) {
            // ignore
        }
        // Blocked with no message listener yet: the result is reported only after the message is
        // read, with null if that read fails. While the listener exists, later blocked events fall
        // through to the direct report below; it is dropped when the level leaves blocked.
        if (BlockLevelUpdateHandler.LEVEL_BLOCKED == blockLevel && null == this.messageListener) {
            this.messageListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String message = null;
                    try {
                        // A non-string value fails the cast and is reported as a null message.
                        message = (String) dataSnapshot.getValue();
                    } catch (Exception ex) {
                        // ignore
                    }
                    BlockLevelUpdateHandler
                            .this
                            .callback
                            .onBlockResult(
                                    BlockLevelUpdateHandler.this.identifier,
                                    BlockLevelUpdateHandler.LEVEL_BLOCKED,
                                    message);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed message read still reports blocked, only without a message.
                    BlockLevelUpdateHandler
                            .this
                            .callback
                            .onBlockResult(
                                    BlockLevelUpdateHandler.this.identifier,
                                    BlockLevelUpdateHandler.LEVEL_BLOCKED,
                                    null);
                }
            };
            ConversationStatusApi
                    .getInstance()
                    .addStatusListener(
                            SettingsController.getInstance().getAccountId(),
                            identifier,
                            "blockMessage",
                            this.messageListener);
        } else {
            if (BlockLevelUpdateHandler.LEVEL_BLOCKED != blockLevel && null != this.messageListener) {
                ConversationStatusApi
                        .getInstance()
                        .removeStatusListener(
                                SettingsController.getInstance().getAccountId(),
                                identifier,
                                "blockMessage",
                                this.messageListener);
                this.messageListener = null;
            }
            // Example: a reading of 2 after a blocked reading removes the inner listener and
            // reports (identifier, 2, null).
            this.callback.onBlockResult(identifier, blockLevel, null);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // A cancelled level read is reported as the default level 0 with no message.
        this.callback.onBlockResult(this.identifier, BlockLevelUpdateHandler.DEFAULT_LEVEL, null);
    }

    /**
     * The message listener is removed and dropped, so a later subscribe() watches the message
     * again when needed.
     */
    public final void unsubscribe() {
        ConversationStatusApi
                .getInstance()
                .removeStatusListener(
                        SettingsController.getInstance().getAccountId(),
                        this.identifier,
                        "blockLevel",
                        this);
        if (null != this.messageListener) {
            ConversationStatusApi
                    .getInstance()
                    .removeStatusListener(
                            SettingsController.getInstance().getAccountId(),
                            this.identifier,
                            "blockMessage",
                            this.messageListener);
            this.messageListener = null;
        }
    }

    public interface BlockLevelListener {
        void onBlockResult(String identifier, int level, String message);
    }

}
