package com.soltetec.userprovider.device;

import android.content.Context;

/**
 * The client values that the user servers want with each request. {@link #getServerId()} is this
 * app's server id, which they send as "serverId".
 */
public class DeviceInfo {
    /** The id under which the user servers know this app. */
    public static final long SERVER_ID = 400;

    public static long getServerId() {
        return SERVER_ID;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
