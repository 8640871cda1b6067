package com.nortevio.socket.base;

/**
 * One text message of a socket, as it is sent or received.
 */
public interface SocketMessage {
    String getText();

    int getType();

    String getTag();
}
