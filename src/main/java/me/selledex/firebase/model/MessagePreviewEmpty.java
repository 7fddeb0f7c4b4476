/*
 * Subclass of MessagePreview that adds no fields. Its own fromJson parses JSON into this subtype
 * and, like the parent, logs and returns null when parsing throws.
 */
package me.selledex.firebase.model;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class MessagePreviewEmpty extends MessagePreview {
    private static final String TAG = "MessagePreviewEmpty";

    public static MessagePreviewEmpty fromJson(String aValue) {
        MessagePreviewEmpty retval = null;
        try {
            retval = JsonHelper.fromJson(aValue, MessagePreviewEmpty.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return retval;
    }

    public MessagePreviewEmpty() {
    }
}
