/*
 * Starts the Intents a LaunchResolver builds, splitting them by the IS_SERVICE boolean extra.
 * Intents without that extra set true are started together as one activity stack. Each marked
 * Intent is then started as a service, after the activities.
 */
package com.nortevio.notification.launch;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class LaunchStarter {

    public static void start(Context context, Intent intent, LaunchResolver resolver) {
        Intent[] intents = resolver.resolveIntents(context, intent);
        start(context, intents);
    }

    public static void start(Context context, Intent[] intents) {
        Intent[] activities = filterActivities(intents);
        if (activities != null && activities.length > 0) {
            // startActivities puts the last Intent on top; NEW_TASK on the first lets this run
            // from a non-activity context such as a broadcast receiver.
            activities[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(activities);
        }

        Intent[] services = filterServices(intents);
        if (services != null && services.length > 0) {
            for (Intent service : services) {
                context.startService(service);
            }
        }
    }

    private static Intent[] filterActivities(Intent[] origins) {
        List<Intent> buff = new ArrayList<>();
        for (Intent intent : origins) {
            // A missing extra counts as false, so unmarked Intents are treated as activities.
            if (!intent.getBooleanExtra(LaunchResolver.IS_SERVICE, false)) {
                buff.add(intent);
            }
        }

        Intent[] out = new Intent[buff.size()];
        buff.toArray(out);

        return out;
    }

    private static Intent[] filterServices(Intent[] origins) {
        List<Intent> buff = new ArrayList<>();
        for (Intent intent : origins) {
            if (intent.getBooleanExtra(LaunchResolver.IS_SERVICE, false)) {
                buff.add(intent);
            }
        }

        Intent[] out = new Intent[buff.size()];
        buff.toArray(out);

        return out;
    }
}
