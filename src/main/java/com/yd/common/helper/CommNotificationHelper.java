/*
 * Shows one download-progress notification and updates it in place, since each update reuses the
 * same ID. The notification manager is fetched lazily, and on Android O and later the
 * low-importance channel is created on that first fetch. Icons come from a drawable named
 * ic_download looked up by name; without it the small icon falls back to the app icon and there is
 * no large icon. cancel removes the notification.
 */
package com.yd.common.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 应用下载进度通知
 */
public class CommNotificationHelper extends ContextWrapper {
    /**
     * One fixed ID means each notify call replaces the previous progress rather than adding a new
     * notification.
     */
    private final static int NOTIFICATION_ID = 0;
    private static String CHANNEL_ID = "dxy_app_update";
    private NotificationManager manager;

    public CommNotificationHelper(Context base) {
        super(base);
    }

    public void updateProgress(int progress) {
        String text = "正在下载:" + progress + "%";
        Intent nullIntent = new Intent();
        // The empty intent gives the notification a content intent that opens nothing specific;
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, nullIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = getNofity(text);
        // The maximum is 100, so progress is a percentage: 45 shows "正在下载:45%" with the bar at 45
        // of 100.
        builder.setProgress(100, progress, false)
                .setContentIntent(pendingIntent);
        getManager().notify(NOTIFICATION_ID, builder.build());
    }

    private NotificationCompat.Builder getNofity(String text) {
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle("应用下载")
                .setContentText(text)
                .setSmallIcon(getSmallIcon())
                .setLargeIcon(getLargeIcon())
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        return builder;
    }

    public void cancel() {
        getManager().cancel(NOTIFICATION_ID);
    }

    private int getSmallIcon() {
        int smallIcon = getResources().getIdentifier("ic_download", "drawable", getPackageName());
        // getIdentifier returns 0 when no such drawable exists.
        if (smallIcon == 0) {
            smallIcon = getApplicationInfo().icon;
        }
        return smallIcon;
    }

    private Bitmap getLargeIcon() {
        Bitmap largeIcon = null;

        int icon = getResources().getIdentifier("ic_download", "drawable", getPackageName());
        if (icon != 0) {
            largeIcon = BitmapFactory.decodeResource(getResources(), icon);
        }
        return largeIcon;
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs once, on the first call, because manager is cached afterwards.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用下载", NotificationManager.IMPORTANCE_LOW));
            }
        }
        return manager;
    }
}
