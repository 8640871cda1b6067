package com.nortevio.socket.base;

/**
 * The connection a {@link SocketConnector} writes to (a websocket client).
 */
public interface SocketClient {
    void send(SocketMessage message) throws Exception;

    void sendPing();

    void close();
}
