/*
 * Returns a device id for the context held by AppContextHolder, which must be set before
 * getDeviceId runs. When the phone-state permission is granted, it asks TelephonyManager.
 * Otherwise it falls back to the value that saveDeviceId stored through CacheUtils under "dev_id".
 */
package com.nortevio.tdapp.support.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.nortevio.support.core.utils.CacheUtils;
import com.belromex.tinker.app.AppContextHolder;

public final class DeviceIdUtils {

    private static final String DEV_ID_KEY = "dev_id";

    private DeviceIdUtils() {
        // no instance
    }

    public static String getDeviceId() {
        Context context = AppContextHolder.appContext;
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Runtime permissions start at Android M; below it the check is skipped and
        // TelephonyManager is always asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return CacheUtils.get(context.getApplicationContext(), DEV_ID_KEY, "");
            }
        }
        return telManager.getDeviceId();
    }

    /**
     * 保存 deviceId
     */
    public static void saveDeviceId(Context context, String devId) {
        // Null or empty ids are ignored, so any earlier stored value stays.
        if(TextUtils.isEmpty(devId)) return;
        CacheUtils.put(context.getApplicationContext(), DEV_ID_KEY, (Object) devId);
    }

}
