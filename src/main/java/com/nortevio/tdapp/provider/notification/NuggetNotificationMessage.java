/*
 * Notification payload that pairs NotificationMessage text with a NuggetNavigationMessage target
 * and an optional extraText. It is Parcelable so it can travel in intents to the dialog activity
 * and the click listener. The navigation-only constructor uses the navigation type's text as
 * title, content and ticker.
 */
package com.nortevio.tdapp.provider.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortevio.notification.NotificationMessage;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class NuggetNotificationMessage extends NotificationMessage implements Parcelable {
  public NuggetNavigationMessage navigation;
  public String extraText;

  public NuggetNotificationMessage() {

  }

  public NuggetNotificationMessage(NuggetNavigationMessage navigation) {
    super(navigation.navigationType.toText(), navigation.navigationType.toText(),
        navigation.navigationType.toText());
    this.navigation = navigation;
  }

  public NuggetNotificationMessage(NuggetNavigationMessage navigation, String title, String content, String tickerText, boolean enableSound, boolean enableLights, boolean enableVibrate) {
    super(title, content, tickerText, enableSound, enableLights, enableVibrate);
    this.navigation = navigation;
  }

  public NuggetNotificationMessage(NuggetNavigationMessage navigation, String title, String content, String tickerText) {
    super(title, content, tickerText);
    this.navigation = navigation;
  }

  public NuggetNotificationMessage(NuggetNavigationMessage navigation, String title, String content) {
    super(title, content);
    this.navigation = navigation;
  }

  /**
   * Shared by all instances, so ids are unique across messages.
   */
  private static AtomicInteger idCounter = new AtomicInteger();

  @Override
  public int getId() {
    // Each call returns a new id, even on the same message: the first call gives 10000, the next
    // 10001, and so on.
    return idCounter.getAndIncrement() + 10000;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only navigation, title, content and extraText are written; ticker text and the sound, light
    // and vibrate settings are not carried across. The write order must match the read order in
    // the Parcel constructor.
    dest.writeParcelable(navigation, flags);
    dest.writeString(title);
    dest.writeString(content);
    dest.writeString(extraText);
  }

  protected NuggetNotificationMessage(Parcel in) {
    this.navigation = in.readParcelable(NuggetNavigationMessage.class.getClassLoader());
    this.title = in.readString();
    this.content = in.readString();
    this.extraText = in.readString();
  }

  public static final Parcelable.Creator<NuggetNotificationMessage> CREATOR = new Parcelable.Creator<NuggetNotificationMessage>() {
    @Override
    public NuggetNotificationMessage createFromParcel(Parcel source) {
      return new NuggetNotificationMessage(source);
    }

    @Override
    public NuggetNotificationMessage[] newArray(int size) {
      return new NuggetNotificationMessage[size];
    }
  };
}
