/*
 * Handles a tap on a nugget notification. It reads the parcelled message, moves its navigation
 * under the NuggetNavigationMessage key and logs a click_push_message event. Then it either
 * navigates inside the running app or starts the app's launcher activity with the same extras.
 * Nothing happens when the message or its navigation is missing.
 */
package com.nortevio.tdapp.provider.notification;

import android.content.Context;
import android.content.Intent;

import com.nortevio.notification.IntentHandler;
import com.nortevio.notification.NotificationMessage;
import com.nortevio.support.core.utils.AppStatusUtils;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationHandler;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationMessage;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.soltetec.superstar.statistics.EventBuilder;
import com.soltetec.superstar.statistics.StatisticsAgent;

public class NuggetNotificationClickListener implements IntentHandler {

  @Override
  public void handle(Context context, Intent intent) {
    NuggetNotificationMessage message = intent
        .getParcelableExtra(NuggetNotificationMessage.class.getSimpleName());
    if (message != null && message.navigation != null) {
      // Drops the extra stored under the base NotificationMessage key, then stores the navigation
      // under the NuggetNavigationMessage simple name.
      intent.removeExtra(NotificationMessage.class.getSimpleName());
      intent.putExtra(NuggetNavigationMessage.class.getSimpleName(), message.navigation);
      StatisticsAgent.trackEventWithData("click_push_message", new EventBuilder()
              .put("push_massage_newid", String.valueOf(message.navigation.getTypeId()))
              .put("push_massage_title", message.title)
              .put("push_massage_type", message.navigation.navigationType.getValue())
              .put("push_massage_time", System.currentTimeMillis())
              .build());
      // In-process navigation is used when the app is in the foreground or MainActivity is still
      // running; otherwise the app is cold-started.
      if (AppStatusUtils.isAppForeground(context)
          || AppStatusUtils.isActivityRunning(context, MainActivity.class.getName())) {
        NuggetNavigator.navigate(context, NuggetNavigationHandler.getInstance().resolveNavigation(context, intent));
      } else {
        context.startActivity(buildLaunchIntent(context, intent));
      }
    }
  }

  /**
   * NEW_TASK is needed because the handler's context need not be an Activity. All source extras
   * are copied, including the navigation, and is_notification_navigation marks where the launch
   * came from.
   */
  private Intent buildLaunchIntent(Context context, Intent srcIntent) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    intent.putExtra("is_notification_navigation", true);
    intent.putExtras(srcIntent.getExtras());
    return intent;
  }
}
