/*
 * Callback for a long-text click on a message, with a flag telling whether the message is the
 * user's own.
 */
package me.selledex.view;

import android.view.View;

import me.selledex.firebase.model.MessageInfo;

public interface LongTextClickListener {
    void onLongTextClick(View v, MessageInfo info, boolean isMe);
}
