/*
 * Turns NotificationMessage objects into system notifications. The constructor uses the package
 * name as channel id and name, and registers a high-importance channel on Android O and later.
 * show builds each notification on that channel and posts it under the message's id. Icons fall
 * back from the message's own values to the application's icons. Tapping a notification sends a
 * broadcast to NotificationReceiver carrying the message as an extra.
 */
package com.nortevio.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

public class NotificationSender<T extends NotificationMessage> implements NotificationSink<T> {

    protected Context context;
    protected NotificationManager manager;

    /**
     * buildNotification reads the current channelId, so an id changed after construction needs
     * createChannel called again on O and later.
     */
    public String channelId = "";
    public String channelName = "";

    public NotificationSender(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        channelId = context.getPackageName();
        channelName = context.getPackageName();

        createChannel();
    }

    public void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    protected NotificationCompat.Builder buildNotification(T message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        try {
            Bitmap bm = message.getLargeIcon();
            if (bm != null) {
                builder.setLargeIcon(bm);
            } else {
                // Without a message bitmap, the app icon is used only if it is a BitmapDrawable;
                // any other drawable type leaves the large icon unset.
                Drawable d = context.getPackageManager().getApplicationIcon(context.getPackageName());
                if (d instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                    builder.setLargeIcon(bitmap);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only printed, and the notification is still built.
            e.printStackTrace();
        }

        if (message.getSmallIcon() != 0) {
            builder.setSmallIcon(message.getSmallIcon());
        } else {
            // A small icon of 0 means the message has none, so the application's icon resource is
            // used instead.
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }

        builder.setContentTitle((CharSequence) message.title)
                .setContentText((CharSequence) message.content)
                .setTicker((CharSequence) message.summary)
                .setContentIntent(createPendingIntent(message))
                .setWhen(System.currentTimeMillis())
                .setDefaults(message.getDefaults())
                .setOnlyAlertOnce(true)
                .setAutoCancel(message.isAutoCancel());

        // A custom sound is set only when sound is enabled, soundPath is non-empty and getSound
        // returns a Uri.
        if (message.soundEnabled && !TextUtils.isEmpty(message.soundPath) && message.getSound() != null) {
            builder.setSound(message.getSound());
        }

        return builder;
    }

    protected PendingIntent createPendingIntent(T message) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The extra's key is the message class's simple name, so a handler reading it back must
        // use that same key.
        intent.putExtra(message.getClass().getSimpleName(), message);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code comes from the current time, so PendingIntents made in different
        // milliseconds stay separate instead of FLAG_UPDATE_CURRENT replacing one with another.
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, flags);
    }

    @Override
    public void show(T message) {
        NotificationCompat.Builder builder = buildNotification(message);
        if (builder != null) {
            manager.notify(message.getId(), builder.build());
        }
    }


    @Override
    public boolean isValid(T message) {
        return message != null;
    }
}
