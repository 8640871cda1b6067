/*
 * Broadcast receiver targeted by each notification's tap intent; it passes the context and intent
 * on to the shared dispatcher.
 */
package com.nortevio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationDispatcher.getInstance().dispatchIntent(context, intent);
    }
}
