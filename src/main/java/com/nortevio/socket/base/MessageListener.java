package com.nortevio.socket.base;

/**
 * Hears the messages that reach a {@link SocketConnector}'s owner.
 */
public interface MessageListener<T extends SocketMessage> {
    void onMessage(T t);
}
