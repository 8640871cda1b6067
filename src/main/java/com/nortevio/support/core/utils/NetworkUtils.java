/*
 * Reads the active network from the ConnectivityManager and answers whether it is connected and
 * what kind it is. Both public queries go through activeNetwork, so a missing manager or no active
 * network counts as no connection.
 */
package com.nortevio.support.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network connection.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected also gives TYPE_NONE, before its type is
        // looked at.
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.TYPE_MOBILE;
            // Any connected type other than Wi-Fi and mobile, such as Ethernet, maps to
            // TYPE_OTHER.
            default:
                return NetworkType.TYPE_OTHER;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
