/*
 * Builds one notification from a title, a body and an intent, and posts it under the fixed id from
 * config, so a new message replaces the previous one instead of stacking. On Android 8 and later,
 * the channel is created before posting, because the system does not show a notification whose
 * channel is not registered. clearNotifications removes everything the app has posted.
 */
package util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.config;

import com.renmerix.viimsiapp.R;

/**
 * Posts and clears the app's notification in the notification area.
 */
public class NotificationUtils {

    /**
     * The channel creation and the builder share this id; changing it registers a new channel and
     * leaves the old one in the system settings.
     */
    private static final String CHANNEL_ID = "news";

    public static void showNotificationMessage(Context context, String title, String message, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not make a second one, so doing this on
            // every message is harmless.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Teated", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification reuse one
        // PendingIntent, whose extras are replaced by those of the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.main)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        notificationManager.notify(config.NOTIFICATION_ID, builder.build());
    }

    // Clears the app's notifications from the notification area
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
