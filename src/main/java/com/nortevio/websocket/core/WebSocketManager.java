/*
 * Owns one JavaWebSocketClient at a time and runs it through a small state machine. connect()
 * opens it, the client's callbacks move the state and notify the SocketListeners, and send() goes
 * through the SocketConnector, which also carries the heartbeat settings. Its own
 * ReconnectScheduler is a listener, so an unplanned close leads, after the interval, to
 * reconnect(), which retries up to maxReconnectCount and then closes manually. Received text
 * becomes a message through the ClientFactory and reaches the connector and every
 * MessageListener2.
 */
package com.nortevio.websocket.core;

import android.text.TextUtils;

import com.nortevio.socket.base.ConnectorListener;
import com.nortevio.socket.base.MessageListener;
import com.nortevio.socket.base.SocketConnector;
import com.nortevio.socket.base.SocketMessage;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 创建说明: WebSocketClient的管理类
 */

public class WebSocketManager<T extends SocketMessage>
        implements MessageListener<T> {

    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_RECONNECTING = 3;
    public static final int STATE_DISCONNECTED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_CLOSED = 6;

    private String url;
    private ClientFactory clientFactory = new DefaultClientFactory();
    private JavaWebSocketClient client;
    private SocketConnector connector;
    private ReconnectScheduler reconnectHandler;
    /**
     * Attempts since the last successful connect; reset by connect() and onConnected().
     */
    private int reconnectCount;
    /**
     * Remembered so a later remote close reports the same kind of disconnect.
     */
    private boolean manualClose;
    /**
     * Copy-on-write sets let listeners be added or removed during a callback without breaking the
     * loop, and they ignore duplicates.
     */
    private CopyOnWriteArraySet<SocketListener> connectionListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<MessageListener2> messageListeners = new CopyOnWriteArraySet<>();
    private ReconnectConfig config = new ReconnectConfig();
    private int state = STATE_IDLE;

    public WebSocketManager(String url) {
        this.url = url;
        connector = new SocketConnector();
        connector.setMessageListener(this);
        reconnectHandler = new ReconnectScheduler(this);
        // Registering the scheduler here means reconnect logic sees every disconnect event.
        addConnectionListener(reconnectHandler);
    }

    public void setReconnectEnabled(boolean reconnectEnabled) {
        config.reconnectEnabled = reconnectEnabled;
    }

    public void setMaxReconnectCount(int maxReconnectCount) {
        config.maxReconnectCount = maxReconnectCount;
    }

    public void setReconnectInterval(long reconnectInterval) {
        config.reconnectInterval = reconnectInterval;
    }

    //心跳相关
    public void setPingEnabled(boolean pingEnabled) {
        connector.heartbeat.setPingEnabled(pingEnabled);
    }

    public void setPongEnabled(boolean pongEnabled) {
        connector.heartbeat.setPongEnabled(pongEnabled);
    }

    public void setPingInterval(long pingInterval) {
        connector.heartbeat.setPingInterval(pingInterval);
    }

    public void setTimeoutEnabled(boolean timeoutEnabled) {
        connector.heartbeat.setTimeoutEnabled(timeoutEnabled);
    }

    public void addMessageListener(MessageListener2 listener) {
        if (listener != null) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener2 listener) {
        if (listener != null) {
            messageListeners.remove(listener);
        }
    }

    public void addConnectionListener(SocketListener listener) {
        if (listener != null) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(SocketListener listener) {
        if (listener != null) {
            connectionListeners.remove(listener);
        }
    }

    public ReconnectConfig getConfig() {
        return config;
    }

    public void setConfig(ReconnectConfig config) {
        // Replacing the config also changes what the scheduler reads, since it fetches the config
        // through getConfig each time.
        this.config = config;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setConnectorListener(ConnectorListener listener) {
        connector.setConnectorListener(listener);
    }

    public void setClientFactory(ClientFactory clientFactory) {
        this.clientFactory = clientFactory;
    }

    public synchronized void connect() {
        if (!canConnect()) {
            return;
        }
        // An existing client, for example one on a different url, is closed as a non-manual
        // disconnect before the new one is made.
        if(client != null){
            disconnect(false);
        }
        SocketLog.logInfo("-----connect url: " + url);
        reconnectCount = 0;
        manualClose = false;
        setState(STATE_CONNECTING);
        client = new JavaWebSocketClient(this, url);
        client.connect();
        connector.setClient(client);
        notifyConnecting();
    }

    private boolean canConnect() {
        if (TextUtils.isEmpty(url)) {
            SocketLog.logInfo("-----url is empty");
            return false;
        }
        // Idle or disconnected always allows a connect; otherwise only a live client on the same
        // url blocks it. For example, when connected to url A, setUrl(B) makes this return true,
        // and connect() switches to B. After a manual disconnect the client is null, so a CLOSED
        // manager may connect again.
        if (state == STATE_IDLE || state == STATE_DISCONNECTED) {
            return true;
        } else if (client != null) {
            String cacheUrl = client.getUrl();
            if (cacheUrl != null && cacheUrl.equals(url)) {
                SocketLog.logInfo("-----url is same, and websocket is enabled ");
                return false;
            }
        }
        return true;
    }

    private boolean canReconnect() {
        if (TextUtils.isEmpty(url)) {
            SocketLog.logInfo("-----reconnect url is empty");
            return false;
        }
        if (state == STATE_DISCONNECTED || state == STATE_ERROR) {
            // With maxReconnectCount 3, counts 0, 1 and 2 pass, so three attempts are made; at 3
            // this returns false.
            return config.reconnectEnabled && reconnectCount < config.maxReconnectCount;
        }
        // In CLOSED no reconnect happens; in any other state, such as CONNECTING, it proceeds
        // without the count check.
        return state == STATE_CLOSED ? false : true;
    }

    public synchronized void reconnect() {
        if (!canReconnect()) {
            //重连关闭或超过次数
            if (!config.reconnectEnabled || reconnectCount >= config.maxReconnectCount) {
                // The manual close puts the manager into CLOSED and tells the scheduler to stop
                // its timer.
                disconnect();
            }
            return;
        }
        setState(STATE_RECONNECTING);
        SocketLog.logInfo("-----reconnecting url: " + url);
        if (client != null) {
            client.close();
        }
        client = new JavaWebSocketClient(this, url);
        client.connect();
        connector.setClient(client);
        ++reconnectCount;
        notifyReconnecting(reconnectCount);
    }

    public void send(T text) {
        // Before the first connect or after a manual close nothing is sent; the message is handed
        // to the message listeners locally instead.
        if (state == STATE_CLOSED || state == STATE_IDLE) {
            onMessage(text);
        } else {
            connector.send(text);
        }
    }

    public synchronized void disconnect() {
        disconnect(true);
    }

    private void disconnect(boolean manualClose) {
        SocketLog.logInfo("-----disconnect");
        this.manualClose = manualClose;
        // Read before the state changes, so a second disconnect, or a non-manual one after a remote
        // close, does not notify again.
        boolean needNotify = state != STATE_CLOSED && (manualClose || state != STATE_DISCONNECTED);
        connector.stop();
        if (this.manualClose) {
            setState(STATE_CLOSED);
            // Only a manual close releases the connector; a non-manual one keeps it for the next
            // client.
            connector.release();
        } else {
            setState(STATE_DISCONNECTED);
        }
        if (client != null) {
            client.close();
            client = null;
        }
        if (needNotify) {
            notifyDisconnected(this.manualClose);
        }
    }

    public void onRemoteClose() {
        // Reports the stored manualClose, so a close arriving after disconnect(true) is seen as
        // manual and no reconnect is scheduled.
        setState(STATE_DISCONNECTED);
        notifyDisconnected(manualClose);
    }

    /**
     * strat Notify callbacks
     */
    void notifyReconnecting(int reconnectCount) {
        for (SocketListener listener : connectionListeners) {
            listener.onReconnecting(reconnectCount);
        }
    }

    void notifyConnecting() {
        for (SocketListener listener : connectionListeners) {
            listener.onConnecting();
        }
    }

    void onConnected() {
        SocketLog.logInfo("-----onConnected");
        reconnectCount = 0;
        setState(STATE_CONNECTED);
        // The connector is started only once the link is open, and it is stopped again in
        // notifyDisconnected.
        connector.start();
        for (SocketListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    void notifyConnectFailed(Exception e) {
        // Errors outside a connect or reconnect attempt are ignored, so a failure on an open link
        // does not fire onConnectFailed.
        if (state == STATE_CONNECTING || state == STATE_RECONNECTING) {
            SocketLog.logInfo("-----connect error");
            setState(STATE_ERROR);
            for (SocketListener listener : connectionListeners) {
                listener.onConnectFailed();
            }
        }
    }

    void notifyDisconnected(boolean manualClose) {
        connector.stop();
        for (SocketListener listener : connectionListeners) {
            listener.onDisconnected(manualClose);
        }
    }

    void onMessageReceived(String text) {
        // Unchecked cast: the factory must build the type T the listeners expect; the default
        // factory builds SocketRequest.
        T t = (T) clientFactory.createMessage(text);
        // The connector sees each message before the message listeners do.
        connector.onReceive(t);
        for (MessageListener2 listener : messageListeners) {
            listener.onMessage(t);
        }
    }
    /**
     * end Notify callbacks
     */

    @Override
    public void onMessage(T t) {
        // Registered as the connector's message listener in the constructor, and also used by
        // send() while idle or closed.
        for (MessageListener2 listener : messageListeners) {
            listener.onMessage(t);
        }
    }
}
