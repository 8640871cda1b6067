/*
 * Decides whether a nugget push message becomes a system notification, and adjusts the
 * notification built for it. A quote warning is refused while the app is in the foreground, which
 * is the one case NuggetNotificationHandler accepts and shows as a dialog instead. Every other
 * message is shown only if its navigation type reports isNeedHandle.
 */
package com.nortevio.tdapp.provider.notification;

import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.nortevio.notification.NotificationSender;
import com.nortevio.support.core.utils.AppStatusUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationType;

public class NuggetNotificationBuilder extends NotificationSender<NuggetNotificationMessage> {

  public NuggetNotificationBuilder(Context context) {
    super(context);
  }

  @Override
  public boolean isValid(NuggetNotificationMessage message) {
    if (message.navigation.navigationType == NuggetNavigationType.QUOTE_WARNING) {
      if (AppStatusUtils.isAppForeground(context)) {
        return false;
      }
    }
    return message.navigation.navigationType.isNeedHandle();
  }

  @Override
  protected NotificationCompat.Builder buildNotification(NuggetNotificationMessage message) {
    NotificationCompat.Builder builder = super.buildNotification(message);
    // High priority is set only on API 16 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      builder.setPriority(NotificationCompat.PRIORITY_HIGH);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    } else {
      builder.setSmallIcon(R.mipmap.ic_launcher);
    }
    builder.setFullScreenIntent(null, true);
    return builder;
  }
}
