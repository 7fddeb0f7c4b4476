package me.selledex.util;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import me.selledex.R;

/**
 * The app's single notification channel (API 26 and up).
 */
public class NotificationHelper {

    public static final String CHANNEL_ID = "selledex_messages";

    /**
     * Returns the channel, creating and registering it first when it is missing. Sound and
     * vibration follow the notification preferences at the time it is created; after that the
     * system's channel settings rule.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is found by id. Changing CHANNEL_ID registers a second channel and leaves
        // the old one in place with its settings.
        NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
        if (channel != null) {
            return channel;
        }
        channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.BLUE);
        channel.enableVibration(SharedPrefs.isNotiVibrate(context));
        if (!SharedPrefs.isNotiSound(context)) {
            // A null sound makes the channel silent. Leaving the sound unset keeps the system
            // default.
            channel.setSound(null, null);
        }
        manager.createNotificationChannel(channel);
        return channel;
    }
}
