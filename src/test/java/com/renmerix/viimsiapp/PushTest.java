/*
 * Plays push messages into the messaging service while a MainActivity is running. It checks the
 * in-app banner, the posted notifications and the effect of the notification switch. setUp saves
 * every box, brings the activity up and keeps the shadow notification manager, which records what
 * is posted. push idles the main looper after each message so the local broadcast reaches the
 * activity before any assertion.
 */
package com.renmerix.viimsiapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import service.MyFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ActivityController<MainActivity> controller;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        MainActivityTest.saved(MainActivityTest.ALL_BOXES);
        // setup takes the activity through create, start and resume, so it is in the foreground
        // when messages arrive.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        notifications = shadowOf((NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Plays the push server: hands a message on the topic to the app's messaging service. */
    private void push(String topic) {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("/topics/" + topic, "Vesi", "Homme on vesi ära."));
        // The local broadcast is delivered through the main looper, so the looper is idled before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageShowsItsBannerAndNotificationThatOpeningTheListClears() {
        MainActivity activity = controller.get();
        TextView banner = activity.findViewById(R.id.toastText);
        View fab = activity.findViewById(R.id.fab_backtotop);

        push("hadateade");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner text names the topic taken from the message's sender.
        assertEquals("Uus hädateade!", banner.getText().toString());
        assertEquals(1, notifications.size());
        assertEquals("Vesi", shadowOf(notifications.getAllNotifications().get(0)).getContentTitle().toString());

        // the banner slides out, then the back-to-top button offers a reload
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());

        push("teade");
        // A second message, arriving after the banner has hidden, shows it again with the new
        // topic.
        assertEquals("Uus teade!", banner.getText().toString());

        // Pausing and resuming the list clears the notifications that were posted.
        controller.pause().resume();
        assertEquals(0, notifications.size());
    }

    @Test
    public void switchOffPostsNoNotification() {
        // The switch is turned off before the push, and commit makes sure the service reads the
        // new value.
        controller.get().getSharedPreferences("VUPreferences", Context.MODE_PRIVATE).edit().putBoolean("notificationSwitch", false).commit();
        push("planeering");
        // The banner still shows, because the broadcast is sent whatever the switch says.
        assertEquals("Uus planeering!", ((TextView) controller.get().findViewById(R.id.toastText)).getText().toString());
        assertEquals(0, notifications.size());
    }
}
