/*
 * Plain message holding the raw text of a frame; the type is always 3 and the tag always null.
 */
package com.nortevio.websocket.core;

import com.nortevio.socket.base.SocketMessage;

/**
 * websocket 发送和接收的统一格式类
 */

public class SocketRequest implements SocketMessage {

    public SocketRequest(String text) {
        this.text = text;
    }
    public String text;

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getTag() {
        return null;
    }
}
