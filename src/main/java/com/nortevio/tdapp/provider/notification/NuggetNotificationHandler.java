/*
 * Notification sink that shows a quote warning as an in-app dialog activity instead of a system
 * notification, but only while the app is in the foreground. Both overrides cast to
 * NuggetNotificationMessage, so every message given to them must be one.
 */
package com.nortevio.tdapp.provider.notification;

import android.content.Context;
import android.content.Intent;

import com.nortevio.notification.NotificationMessage;
import com.nortevio.notification.NotificationSink;
import com.nortevio.support.core.utils.AppStatusUtils;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationType;

public class NuggetNotificationHandler implements NotificationSink {

  private Context context;

  public NuggetNotificationHandler(Context context) {
    this.context = context;
  }

  @Override
  public boolean isValid(NotificationMessage message) {
    return shouldShowDialog((NuggetNotificationMessage) message);
  }

  @Override
  public void show(NotificationMessage message) {
    showDialog((NuggetNotificationMessage) message);
  }

  public boolean shouldShowDialog(NuggetNotificationMessage message) {
    return AppStatusUtils.isAppForeground(context)
        && message.navigation.navigationType == NuggetNavigationType.QUOTE_WARNING;
  }

  public void showDialog(NuggetNotificationMessage message) {
    Intent intent = new Intent(context, NotificationDialogActivity.class);
    // The message is passed under NuggetNotificationMessage's simple name, the same key
    // NuggetNotificationClickListener reads.
    intent.putExtra(NuggetNotificationMessage.class.getSimpleName(), message);
    // NEW_TASK lets the dialog start from a non-Activity context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
