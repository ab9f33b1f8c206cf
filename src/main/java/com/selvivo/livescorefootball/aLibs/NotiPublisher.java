/*
 * Posts the Notification carried in a broadcast's extras; whatever schedules the broadcast must
 * put both extras below into the Intent.
 */
package com.selvivo.livescorefootball.aLibs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a match reminder's alarm and posts the notification that it carries.
 */
public class NotiPublisher extends BroadcastReceiver {
    public static final String EXTRA_NOTIFICATION_ID = "notification-id";
    public static final String EXTRA_NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
        // The id is read as a long and narrowed to int, so the sender must store it with
        // putExtra(long); when it is absent the id is 0, and notifications sharing one id replace
        // each other.
        int id = (int) intent.getLongExtra(EXTRA_NOTIFICATION_ID, 0);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notification);
    }
}
