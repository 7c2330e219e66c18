/*
 * Runs when an alarm set by LocalNotificationManager fires. It rebuilds the notification from the
 * id, title, content and ext extras and posts it under that id. Clicking it opens MainActivity
 * with the ext attached, which LocalNotificationManager.handleIntent reads. From Android O onward,
 * the channel named after the app label is created on every broadcast before the notification is
 * built.
 */
package com.torbenix.ejoysdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selberix.mobacdab.MainActivity;
import com.torbenix.ejoysdk.R;

/**
 * Posts a local notification when its alarm fires; a click opens MainActivity with the "ext".
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "ejoysdk_local_notification";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // A missing id falls back to 0. The id serves as both the notification id and the click
        // request code, so removeLocalNotification can cancel it by id.
        int id = intent.getIntExtra(LocalNotificationManager.EXTRA_ID, 0);
        Intent open = new Intent(ctx, MainActivity.class)
                .putExtra(LocalNotificationManager.EXTRA_EXT, intent.getStringExtra(LocalNotificationManager.EXTRA_EXT));
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same settings does nothing, so
            // repeating this on every alarm is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(ctx, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(ctx);
        }
        builder.setSmallIcon(R.drawable.ejoysdk_notification_smallicon)
                .setContentTitle(intent.getStringExtra(LocalNotificationManager.EXTRA_TITLE))
                .setContentText(intent.getStringExtra(LocalNotificationManager.EXTRA_CONTENT))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(ctx, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
