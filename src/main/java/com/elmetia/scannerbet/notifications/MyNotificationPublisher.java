/*
 * Broadcast receiver that posts a notification prepared by the sender: the Notification travels in
 * the NOTIFICATION extra and its id in NOTIFICATION_ID. onReceive makes sure the channel exists
 * first, then notifies.
 */
package com.elmetia.scannerbet.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the Notification handed in the NOTIFICATION extra under the NOTIFICATION_ID extra.
 */
public class MyNotificationPublisher extends BroadcastReceiver {

    /**
     * Posting again under the same id replaces the earlier notification; a missing id extra falls
     * back to 0.
     */
    public static final String NOTIFICATION_ID = "notification-id";
    public static final String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationTask's notifications use this channel, which must exist on API 26+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this runs
            // on every broadcast.
            NotificationChannel channel = new NotificationChannel(NotificationTask.NOTIFICATION_CHANNEL_ID,
                    "Scheduled notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        notificationManager.notify(id, notification);
    }
}
