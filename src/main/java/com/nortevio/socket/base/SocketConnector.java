package com.nortevio.socket.base;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sits between a socket's owner and its current client: writes the owner's messages to the client,
 * sees each received message first, and runs the heartbeat while the connection is up.
 */
public class SocketConnector<T extends SocketMessage> {
    public static final String PING = "ping";
    public static final String PONG = "pong";

    public final Heartbeat heartbeat = new Heartbeat();
    private volatile SocketClient client;
    private MessageListener<T> messageListener;
    private ConnectorListener connectorListener;

    public void setMessageListener(MessageListener<T> listener) {
        this.messageListener = listener;
    }

    public void setConnectorListener(ConnectorListener listener) {
        this.connectorListener = listener;
    }

    public void setClient(SocketClient client) {
        this.client = client;
    }

    /** The connection is up: the heartbeat starts. */
    public void start() {
        heartbeat.start();
    }

    /** The connection is down: the heartbeat stops. */
    public void stop() {
        heartbeat.stop();
    }

    /** The owner is closed for good: the client and the listeners are dropped. */
    public void release() {
        heartbeat.stop();
        client = null;
        messageListener = null;
        connectorListener = null;
    }

    /**
     * Writes a message to the client; one that cannot be written (no client, or not connected yet)
     * goes back to the owner's message listener.
     */
    public void send(T message) {
        SocketClient current = client;
        try {
            if (current == null) {
                throw new IllegalStateException("no client");
            }
            current.send(message);
        } catch (Exception e) {
            if (messageListener != null) {
                messageListener.onMessage(message);
            }
        }
    }

    /** A message came in: the connection is alive, and a server's ping is answered when pong is on. */
    public void onReceive(T message) {
        heartbeat.lastReceived = System.currentTimeMillis();
        SocketClient current = client;
        if (heartbeat.pongEnabled && current != null && message != null && PING.equals(message.getText())) {
            try {
                current.send(new Pong());
            } catch (Exception ignored) {
                // the next ping or timeout finds out
            }
        }
    }

    private static final class Pong implements SocketMessage {
        @Override
        public String getText() {
            return PONG;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public String getTag() {
            return null;
        }
    }

    /**
     * Every pingInterval: a ping frame (when ping is on), and with timeout on, the connection is
     * closed when nothing came in for two intervals, so that the owner's reconnect takes over.
     */
    public class Heartbeat {
        private boolean pingEnabled;
        private boolean pongEnabled;
        private boolean timeoutEnabled;
        private long pingInterval = 30 * 1000;
        private volatile long lastReceived;
        private Timer timer;

        public void setPingEnabled(boolean pingEnabled) {
            this.pingEnabled = pingEnabled;
        }

        public void setPongEnabled(boolean pongEnabled) {
            this.pongEnabled = pongEnabled;
        }

        public void setPingInterval(long pingInterval) {
            this.pingInterval = pingInterval;
        }

        public void setTimeoutEnabled(boolean timeoutEnabled) {
            this.timeoutEnabled = timeoutEnabled;
        }

        synchronized void start() {
            stop();
            lastReceived = System.currentTimeMillis();
            if (!pingEnabled && !timeoutEnabled) {
                return;
            }
            timer = new Timer("socketHeartbeat", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    beat();
                }
            }, pingInterval, pingInterval);
        }

        synchronized void stop() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        private void beat() {
            SocketClient current = client;
            if (current == null) {
                return;
            }
            if (timeoutEnabled && System.currentTimeMillis() - lastReceived > 2 * pingInterval) {
                stop();
                ConnectorListener listener = connectorListener;
                if (listener != null) {
                    listener.onTimeout();
                }
                current.close();
                return;
            }
            if (pingEnabled) {
                try {
                    current.sendPing();
                } catch (RuntimeException ignored) {
                    // not connected: the timeout or the close callback takes over
                }
            }
        }
    }
}
