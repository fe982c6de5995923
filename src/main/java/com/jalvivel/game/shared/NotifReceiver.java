/*
 * Posts a fixed notification whenever this broadcast arrives, with title and text from string
 * resources; tapping it opens MainActivity. The incoming intent is not read, so every broadcast
 * produces the same notification. The id 100 is reused, so each post replaces the previous one
 * instead of stacking.
 */
package com.jalvivel.game.shared;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.jalvivel.game.MainActivity;
import com.jalvivel.game.R;

public class NotifReceiver extends BroadcastReceiver {

    public static final String ACTION_ALARM_RECEIVER = "ACTION_ALARM_RECEIVER";
    public static final String TAG = "NotifReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity in its task
        // when the notification is tapped.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 100 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent and
        // refreshes it instead of creating another one.
        PendingIntent pi = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //noinspection deprecation
        Notification n = new NotificationCompat.Builder(context)
                .setContentIntent(pi)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_wb))
        .setSmallIcon(R.drawable.ic_stat_name)
        .setColor(context.getResources().getColor(R.color.colorPrimaryLight))
        .setContentTitle(context.getString(R.string.notif_title))
        .setContentText(context.getString(R.string.notif_texte))
        .setAutoCancel(true)
        .build();

        // Auto-cancel removes the notification on tap, and NotifService uses the same id 100, so
        // either source replaces the other's notification.
        notificationManager.notify(100, n);
    }
}
