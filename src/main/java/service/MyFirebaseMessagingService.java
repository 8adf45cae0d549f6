/*
 * Turns every incoming push message into a local broadcast that carries the sender. Only after
 * that, if the saved switch allows it and the message has a notification part, it posts a
 * notification whose tap opens MainActivity.
 */
package service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import app.config;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renmerix.viimsiapp.MainActivity;

import util.NotificationUtils;

/**
 * Receives the topic messages. The open list shows a banner for the message's topic, and a
 * notification is posted while the notification switch in Settings is on.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The broadcast goes out for every message, whatever the switch says, so the in-app banner
        // shows even with notifications turned off.
        Intent pushNotification = new Intent(config.PUSH_NOTIFICATION);
        // For a topic message getFrom gives the sender path, such as "/topics/" followed by the
        // topic name, and the receiver reads the topic from it.
        pushNotification.putExtra("fromTopic", remoteMessage.getFrom());
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        // The switch is on by default, as SettingsFragment reads it
        if (getSharedPreferences("VUPreferences", MODE_PRIVATE).getBoolean("notificationSwitch", true)
                && remoteMessage.getNotification() != null) {
            // A message with only data and no notification part stops after the broadcast above
            // and posts nothing.
            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            NotificationUtils.showNotificationMessage(getApplicationContext(),
                    remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), resultIntent);
        }
    }
}
