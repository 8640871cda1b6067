/*
 * Listens to the manager's connection events and, after an unplanned disconnect, schedules one
 * reconnect on a background Timer after the configured interval. A successful connect or a manual
 * close cancels the pending task, and a manual close also stops the Timer thread.
 */
package com.nortevio.websocket.core;

import java.util.Timer;
import java.util.TimerTask;

public class ReconnectScheduler implements SocketListener {
    private WebSocketManager manager;
    private ReconnectTask reconnectTask;
    private Timer timer;

    public ReconnectScheduler(WebSocketManager manager) {
        this.manager = manager;
    }


    @Override
    public void onConnecting() {

    }

    @Override
    public void onReconnecting(int count) {

    }

    @Override
    public void onConnected() {
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onDisconnected(boolean manualClose) {
        if (!manualClose) {
            scheduleReconnect();
        } else {
            if (reconnectTask != null) {
                reconnectTask.cancel();
                reconnectTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    private void scheduleReconnect() {
        if (manager.getConfig().reconnectEnabled) {
            if (reconnectTask != null) {
                reconnectTask.cancel();
            }
            // A fresh task each time, since a cancelled TimerTask cannot be scheduled again; the
            // Timer itself is reused.
            reconnectTask = new ReconnectTask();
            if (timer == null) {
                timer = new Timer("backgroundTimer");
            }
            timer.schedule(reconnectTask, manager.getConfig().reconnectInterval);
        } else {
            // With reconnects off, this closes manually, which reports onDisconnected(true) back
            // here and cancels the timer.
            manager.disconnect();
        }
    }

    private class ReconnectTask extends TimerTask {
        @Override
        public void run() {
            manager.reconnect();
        }
    }

}
