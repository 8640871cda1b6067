/*
 * Checks whether a package is installed on the device, through the package manager.
 */
package com.nortevio.support.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about other apps on the device.
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup throws NameNotFoundException for a package name it does not know.
            return false;
        }
    }
}
