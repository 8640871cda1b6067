/*
 * Maps notification type codes to string and drawable resources, and resolves raw codes back to
 * constants.
 */
package com.nortevio.tdapp.module.center.model;

import com.nortevio.tdapp.R;

public enum NotificationType {

  TYPE_ANY("ANY_NOTIFICATION", R.string.app_name),
  TYPE_LIVE("LIVE_NOTIFICATION", R.string.live_notification_title, R.drawable.notice_live),
  TYPE_WARN("WARNING", R.string.warning_notification_title, R.drawable.notice_warn),
  TYPE_COMPASS("COMPASS_NOTIFICATION", R.string.compass_notification_title, R.drawable.notice_compass);

  private String value;
  private int title;
  private int icon;

  /**
   * Used only by `TYPE_ANY`, so its `icon` keeps the default 0.
   */
  NotificationType(String value, int title) {
    this.value = value;
    this.title = title;
  }

  NotificationType(String value, int title, int icon) {
    this.value = value;
    this.title = title;
    this.icon = icon;
  }

  public String getValue() {
    return value;
  }

  public int getTitle() {
    return title;
  }

  public int getIcon() {
    return icon;
  }

  /**
   * Linear scan over all constants, comparing with `equals` on the constant side so a null
   * argument is handled. For example, "WARNING" returns `TYPE_WARN`, while null or "FOO" returns
   * `TYPE_ANY`.
   */
  public static NotificationType fromValue(String value) {
    for (NotificationType obj : values()) {
      if (obj.getValue().equals(value)) return obj;
    }
    return TYPE_ANY;
  }
}
