package com.nortevio.socket.base;

/**
 * Told when the connector's heartbeat gives a connection up.
 */
public interface ConnectorListener {
    /** Nothing came in within the heartbeat's timeout; the connection has been closed. */
    void onTimeout();
}
