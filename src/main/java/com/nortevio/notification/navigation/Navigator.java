package com.nortevio.notification.navigation;

import android.content.Context;
import android.content.Intent;

import com.nortevio.notification.launch.LaunchStarter;

/**
 * Starts the Intents that a NavigationHandler resolved: the activities in one chain, then the
 * services.
 */
public class Navigator extends LaunchStarter {

    public static void navigate(Context context, Intent[] intents) {
        start(context, intents);
    }
}
