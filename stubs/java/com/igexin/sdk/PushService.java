package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Getui push SDK's (a push service) connection service. The real one holds the
 * connection to the push server; here PushManager hands messages on itself, so the service does
 * nothing but exist for the app to name it.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
