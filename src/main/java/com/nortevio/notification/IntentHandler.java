/*
 * Handler the dispatcher passes each broadcast intent from a tapped notification.
 */
package com.nortevio.notification;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {

    void handle(Context context, Intent intent);
}
