/*
 * Reconnect settings read by WebSocketManager and ReconnectScheduler at each use.
 */
package com.nortevio.websocket.core;

public class ReconnectConfig {
    public boolean reconnectEnabled = true;
    public int maxReconnectCount = 3;
    public long reconnectInterval = 5 * 1000;    // 毫秒
}
