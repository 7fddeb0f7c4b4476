package me.selledex.listener;

import me.selledex.firebase.model.MessageInfo;

/**
 * Told by a message adapter when a message is appended at the end, or when its whole list changed.
 */
public interface MessageUpdateListener {
    /**
     * position is the index of the message just appended.
     */
    void onMessageAppend(int position, MessageInfo message);

    /**
     * Nothing finer is reported; the whole list must be redrawn.
     */
    void onMessageDatasetUpdated();
}
