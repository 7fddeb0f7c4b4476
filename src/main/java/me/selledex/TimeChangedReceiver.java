/*
 * On every broadcast it receives, logs the intent action and calls synchronizeTime on the
 * MqttController singleton. The intent is otherwise not inspected.
 */
package me.selledex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.selledex.broadcast.MqttController;
import me.selledex.util.Logger;

/**
 * Handle date / time changed
 */
public class TimeChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.trace(TimeChangedReceiver.class.getSimpleName(), "onReceive", intent.getAction());
        MqttController.getInstance().synchronizeTime();
    }

}
