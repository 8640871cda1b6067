/*
 * Notification records for the user center. Each `Notice` holds a type code, a creation time and a
 * JSON `payload` string. The title and content are parsed from that payload on demand rather than
 * stored. `getUserNoticeType` builds the comma-separated type filter from `NotificationType`
 * values.
 */
package com.nortevio.tdapp.module.center.model;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.util.ArrayList;

@NBSInstrumented
public class Notice {
  public String noticeType;
  public long createTime;
  public String payload = "";
  public String notificationType;

  /**
   * Joins the live and compass type codes in that order, giving
   * "LIVE_NOTIFICATION,COMPASS_NOTIFICATION".
   */
  public static String getUserNoticeType() {
    ArrayList<String> list = new ArrayList<>();
    list.add(NotificationType.TYPE_LIVE.getValue());
    list.add(NotificationType.TYPE_COMPASS.getValue());
    return TextUtils.join(",", list);
  }

  /**
   * Unknown or null codes resolve to `TYPE_ANY` through `fromValue`.
   */
  public NotificationType getNotificationType() {
    return NotificationType.fromValue(notificationType);
  }

  /**
   * Parses `payload` again on every call. A parse failure is logged and yields "", and a missing
   * "title" key also gives "" through `optString`.
   */
  public String getTitle() {
    String title = "";
    if (payload != null) {
      try {
        final JSONObject jsonObject = NBSJSONObjectInstrumentation.init(payload);
        title = jsonObject.optString("title");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return title;
  }

  public String getContent() {
    String content = "";
    if (payload != null) {
      try {
        final JSONObject jsonObject = NBSJSONObjectInstrumentation.init(payload);
        content = jsonObject.optString("content");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return content;
  }
}
