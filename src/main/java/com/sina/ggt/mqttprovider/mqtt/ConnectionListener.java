package com.sina.ggt.mqttprovider.mqtt;

/** Told when the connection to the broker is made or lost. */
public interface ConnectionListener {
    void onConnectionChanged(boolean connected);
}
