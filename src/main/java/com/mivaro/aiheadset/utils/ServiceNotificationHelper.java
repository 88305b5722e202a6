package com.mivaro.aiheadset.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * Puts a long-running service in the foreground (from API 26 a background service must show a
 * notification, or the system stops it).
 */
public class ServiceNotificationHelper {

    private static final String CHANNEL_ID = "headset_service";

    public static void startForegroundNotification(Service service, int id) {
        // Below API 26 nothing is done, and the service is not put in the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created only once. Its importance cannot be changed by the app after
        // creation.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            // IMPORTANCE_MIN keeps the notification as unobtrusive as the system allows.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Service", NotificationManager.IMPORTANCE_MIN));
        }
        // A small icon is required, so the app's own icon is used.
        Notification notification = new Notification.Builder(service, CHANNEL_ID)
                .setSmallIcon(service.getApplicationInfo().icon)
                .build();
        // The id must not be 0, or startForeground throws.
        service.startForeground(id, notification);
    }
}
