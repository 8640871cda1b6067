package com.nortevio.support.core.utils;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's description as JSON, for servers that identify the device.
 */
public class ScreenHelper {

    /**
     * {"device_id": the device's Android id}.
     */
    public static String getDeviceInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
