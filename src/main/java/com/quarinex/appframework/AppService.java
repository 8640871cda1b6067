package com.quarinex.appframework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's service, started by every BaseActivity so the process keeps a running service while
 * its screens are open. It binds nothing.
 */
public class AppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
