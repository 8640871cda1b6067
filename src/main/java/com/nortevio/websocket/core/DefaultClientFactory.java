/*
 * Default factory: wraps every received text in a SocketRequest.
 */
package com.nortevio.websocket.core;

import com.nortevio.socket.base.SocketMessage;

public class DefaultClientFactory extends ClientFactory<SocketMessage> {
    @Override
    public SocketMessage createMessage(String text) {
        return new SocketRequest(text);
    }
}
