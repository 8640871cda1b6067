/*
 * Abstract factory that turns received text into a message object.
 */
package com.nortevio.websocket.core;

import com.nortevio.socket.base.SocketMessage;

public abstract class ClientFactory<T extends SocketMessage> {
    public abstract T createMessage(String text);
}
