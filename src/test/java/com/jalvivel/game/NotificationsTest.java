/*
 * Checks that both the alarm receiver and the push messaging service post notification 100, and
 * that tapping it opens MainActivity. takeNotification asserts there is exactly one notification
 * and returns its title. It then cancels everything, so each posting is checked on its own.
 */
package com.jalvivel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvivel.game.shared.NotifReceiver;
import com.jalvivel.game.shared.NotifService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

public class NotificationsTest extends AppHarness {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Takes notification 100, checks it opens MainActivity and returns its title. */
    private String takeNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getNotification(100);
        ShadowPendingIntent content = shadowOf(n.contentIntent);
        assertTrue(content.isActivityIntent());
        assertEquals(MainActivity.class.getName(), content.getSavedIntent().getComponent().getClassName());
        // Clearing here keeps the one-notification check valid for the second posting.
        manager.cancelAll();
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void reminderAndPushPostNotificationOpeningMain() {
        // Calls the receiver directly with its alarm action; the title is expected to be the
        // notif_title string.
        new NotifReceiver().onReceive(app, new Intent(NotifReceiver.ACTION_ALARM_RECEIVER));
        assertEquals(app.getString(R.string.notif_title), takeNotification());

        NotifService service = Robolectric.buildService(NotifService.class).create().get();
        // A data-only message with a "grid" entry; its expected title is a literal string, not
        // notif_title.
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("grid", "g1").build());
        assertEquals("Pronogame", takeNotification());
    }
}
