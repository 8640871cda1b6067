package com.soltetec.userprovider.device;

/**
 * The server id under a second name that other callers use (see {@link DeviceInfo}).
 */
public class DeviceInfo2 {
    public static long getServerId() {
        return DeviceInfo.getServerId();
    }
}
