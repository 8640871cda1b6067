/*
 * Abstract data for one notification: texts, alert switches, and optional icon and sound hooks
 * that NotificationSender reads. Being Parcelable lets a message travel as an extra in the tap
 * intent. Concrete subclasses must therefore supply the parcel methods as well as getId. getId is
 * the id passed to notify, and reusing an id replaces the notification already shown.
 */
package com.nortevio.notification;

import android.app.Notification;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;

public abstract class NotificationMessage implements Parcelable {

    public String title;
    public String content;
    public String summary;
    public boolean soundEnabled;
    public boolean lightsEnabled;
    public boolean vibrateEnabled;

    public String soundPath;

    public abstract int getId();

    public int getDefaults() {
        // Example: sound and lights on with vibrate off gives DEFAULT_SOUND | DEFAULT_LIGHTS; all
        // three off gives 0.
        int defaults = 0;
        if (soundEnabled) defaults |= Notification.DEFAULT_SOUND;
        if (lightsEnabled) defaults |= Notification.DEFAULT_LIGHTS;
        if (vibrateEnabled) defaults |= Notification.DEFAULT_VIBRATE;

        return defaults;
    }

    public boolean isAutoCancel() {
        return true;
    }

    public NotificationMessage() {
    }

    public NotificationMessage(String title, String content, String summary, boolean soundEnabled, boolean lightsEnabled, boolean vibrateEnabled) {
        this.title = title;
        this.content = content;
        this.summary = summary;
        this.soundEnabled = soundEnabled;
        this.lightsEnabled = lightsEnabled;
        this.vibrateEnabled = vibrateEnabled;
    }

    public NotificationMessage(String title, String content, String summary) {
        // This shorter form turns lights on and sound and vibration off.
        this(title, content, summary, false, true, false);
    }

    public NotificationMessage(String title, String content) {
        this(title, content, content);
    }

    public Uri getSound() {
        return null;
    }

    public Bitmap getLargeIcon() {
        return null;
    }

    public int getSmallIcon() {
        return 0;
    }
}
