package com.nortevio.tdapp.application.model;

/** The device's identity as ScreenHelper.getDeviceInfoJson writes it. */
public class DeviceInfo {
    private String device_id;

    public String getDevice_id() {
        return device_id;
    }
}
