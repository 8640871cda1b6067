package com.nortevio.support.core.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Questions about the app's own activity tasks.
 */
public class ActivityUtils {

    /**
     * True when one of the app's tasks has an activity of this class name at its root or top.
     */
    public static boolean isActivityRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (isClass(info.baseActivity, className) || isClass(info.topActivity, className)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isClass(ComponentName component, String className) {
        return component != null && className.equals(component.getClassName());
    }
}
