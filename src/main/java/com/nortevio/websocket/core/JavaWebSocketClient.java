/*
 * Adapts the java_websocket client to the manager. Open, text frames, close and errors are logged
 * and forwarded to the owning WebSocketManager, which drives state and listeners from them. The
 * url string is kept so the manager can tell whether an active client already targets the same
 * address.
 */
package com.nortevio.websocket.core;

import com.nortevio.socket.base.SocketClient;
import com.nortevio.socket.base.SocketMessage;

import java.net.URI;
import java.nio.channels.NotYetConnectedException;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class JavaWebSocketClient extends WebSocketClient implements SocketClient {
    private WebSocketManager listener;
    private String url;

    public String getUrl() {
        return url;
    }

    public JavaWebSocketClient(WebSocketManager listener, String url) {
        // URI.create throws IllegalArgumentException on a malformed url, so construction fails
        // before any connection attempt.
        super(URI.create(url));
        this.listener = listener;
        this.url = url;
    }

    public JavaWebSocketClient(WebSocketManager listener, String url, Draft protocolDraft) {
        super(URI.create(url), protocolDraft);
        this.listener = listener;
        this.url = url;
    }

    public JavaWebSocketClient(WebSocketManager listener, String url, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(URI.create(url), protocolDraft, httpHeaders, connectTimeout);
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        // A null handshake logs just the prefix.
        SocketLog.logInfo("onOpen: " + (serverHandshake != null ? serverHandshake.getHttpStatusMessage() + "_" + serverHandshake.getHttpStatus() : ""));
        listener.onConnected();
    }

    @Override
    public void onMessage(String message) {
        SocketLog.logInfo("onReceiveMessage: " + message);
        listener.onMessageReceived(message);
    }

    @Override
    public void send(String text) throws NotYetConnectedException {
        SocketLog.logInfo("sendMessage: " + text);
        super.send(text);
    }

    @Override
    public void onClose(int code, String s, boolean b) {
        SocketLog.logInfo("onClose: " + s);
        // The close code and remote flag are not passed on; the manager decides whether the close
        // was manual from its own stored flag.
        listener.onRemoteClose();
    }

    @Override
    public void onError(Exception e) {
        SocketLog.logInfo("onError: " + (e != null ? e.getMessage() : ""));
        if (e != null) {
            e.printStackTrace();
        }
        // Forwarded even when e is null; the manager ignores it unless a connect or reconnect is
        // in progress.
        listener.notifyConnectFailed(e);
    }

    @Override
    public void send(SocketMessage t) throws Exception {
        // Goes through the overriding send(String), so every outgoing text is logged; it can throw
        // NotYetConnectedException before the socket is open.
        send(t.getText());
    }
}
