/*
 * Reads the network type and availability fresh from NetworkUtils on each broadcast and passes
 * both straight to the listener given at construction, keeping no state between broadcasts.
 */
package com.nortevio.tdapp.support.utils.receiver;

import android.content.Context;
import android.content.Intent;

import com.nortevio.support.core.utils.NetworkUtils;

/**
 * Tells its listener the network state at each connectivity change.
 */
public class StateNetworkReceiver extends NetworkReceiver {
    private final NetworkChangeListener listener;

    public StateNetworkReceiver(Context context, NetworkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The type goes out as its ordinal, so the listener's int follows the order in which the
        // enum declares its values.
        listener.onNetworkChanged(NetworkUtils.getNetworkType(context).ordinal(), NetworkUtils.isNetworkAvailable(context));
    }
}
