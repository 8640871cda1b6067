package com.nortevio.tdapp.support.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * A receiver of connectivity changes, registered with {@link #createIntentFilter()}; it tells its
 * listener the network type (a NetworkType ordinal) and whether a network is available.
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged(int netType, boolean isNetworkAvailable);
    }

    public static IntentFilter createIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }
}
