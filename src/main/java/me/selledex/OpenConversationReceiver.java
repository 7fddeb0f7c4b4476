/*
 * Handles the broadcast posted by notification taps on devices older than Android O. It re-sends
 * the same conversation ID as an activity intent with the same action string, which opens the app
 * at that conversation. A missing extra is passed on as null.
 */
package me.selledex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.selledex.util.Logger;

/**
 * Receive action from local event
 * 1. Create intent to open app at specific conversation
 * 2. Open app
 */
public class OpenConversationReceiver extends BroadcastReceiver {
    private static final String logTag = OpenConversationReceiver.class.getSimpleName();

    public static final String getConversationAction(){
        return "me.selledex.OPEN_CONVERSATION";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        String conversationId = intent.getStringExtra("conversation_id");
        Logger.trace(logTag, "onReceive ", intentAction, conversationId);
        Intent openConversation = new Intent("me.selledex.OPEN_CONVERSATION");
        openConversation.putExtra("conversation_id", conversationId);
        // NEW_TASK is required to start an activity from a receiver's context. Combined with
        // CLEAR_TASK, it clears any existing task first.
        openConversation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openConversation);
    }
}
