/*
 * Runs off the main thread as an AsyncTask and reads the title and message extras from the
 * broadcast to build one notification with the app icon. On Android 8 and later, the notification
 * goes through a channel named after the app label. Tapping the notification hands the broadcast's
 * remaining extras on through a pending intent.
 */
package com.zenrito.gameopsne.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Posts the system notification for a local notification broadcast; tapping it opens
 * NotificationActivity with the broadcast's params and activityNameToOpen.
 */
public class CreateNotificationTask extends AsyncTask<Void, Void, Void> {
    private static final String CHANNEL_ID = "gop_local_notifications";
    private final Context context;
    private final Intent broadcast;

    public CreateNotificationTask(Context context, Intent broadcast) {
        // Keeps the application context, so the task does not hold an activity alive while it
        // runs.
        this.context = context.getApplicationContext();
        this.broadcast = broadcast;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it unchanged, so this can run for
            // every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent open = new Intent(context, NotificationActivity.class);
        // Needed because the activity is started from outside any activity task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.putExtra("params", broadcast.getStringExtra("params"));
        open.putExtra("activityNameToOpen", broadcast.getStringExtra("activityNameToOpen"));
        // Each notification gets its own id, so a later one neither replaces it nor its params.
        int id = (int) System.currentTimeMillis();
        // Using id as the request code is what keeps the pending intents apart. FLAG_IMMUTABLE
        // stops the receiving side from changing the intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(broadcast.getStringExtra("title"))
                .setContentText(broadcast.getStringExtra("message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        return null;
    }
}
