/*
 * Request body holding a notification enabled flag and an instrument type, both set by the
 * constructor.
 */
package com.nortevio.tdapp.http.data;

import com.nortevio.tdapp.provider.data.INoproguard;

public class CompassPostNotificationDto implements INoproguard {
    public boolean enabled;
    public String instrumentType;

    public CompassPostNotificationDto(boolean enabled, String instrumentType) {
        this.enabled = enabled;
        this.instrumentType = instrumentType;
    }
}
