package com.nortevio.support.core.utils;

import android.app.Activity;
import android.content.Context;

import com.nortevio.tdapp.support.utils.ActivityTaskManager;

/**
 * Questions about the app's own running activities.
 */
public class ActivityUtils {

    /**
     * True when an activity of this class name that the app started is alive and not finishing,
     * as the app's ActivityTaskManager records them.
     */
    public static boolean isActivityRunning(Context context, String className) {
        for (Activity activity : ActivityTaskManager.get().getActivities()) {
            if (className.equals(activity.getClass().getName()) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
