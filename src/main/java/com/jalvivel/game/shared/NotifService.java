/*
 * Turns each Firebase Cloud Messaging message delivered to this service into a local notification,
 * after logging the sender and payload. The notification uses a fixed title, takes the message's
 * notification body as its text, and opens MainActivity when tapped. It shares notification id 100
 * and request code 100 with NotifReceiver, so a new notification from either replaces the last
 * one.
 */
package com.jalvivel.game.shared;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvivel.game.MainActivity;
import com.jalvivel.game.R;

public class NotifService extends FirebaseMessagingService {

    private static final String TAG = "WB";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The data payload is only logged and none of it reaches the notification.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Same request code and FLAG_UPDATE_CURRENT as NotifReceiver, so both reuse one
        // PendingIntent to MainActivity.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Data-only messages carry no notification part
        String body = remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null;

        //noinspection deprecation
        Notification n = new NotificationCompat.Builder(getApplicationContext())
                .setContentIntent(pi)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),R.drawable.icon_wb))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryLight))
                .setContentTitle("Pronogame")
                .setContentText(body)
                .setAutoCancel(true)
                .build();

        // For a data-only message the content text is null, so the notification shows the title
        // alone.
        notificationManager.notify(100, n);

    }
}
