package com.nortevio.websocket.core;

import com.nortevio.socket.base.SocketMessage;

/**
 * onMessage also receives messages sent while the manager is closed or idle, because send hands
 * them back locally.
 */
public interface MessageListener2<T extends SocketMessage> {
    /**
     * 发送消息，发送消息时回调此方法
     *
     * @param t
     */
    void onSend(T t);

    /**
     * 收到服务器返回的消息回调
     *
     * @param t
     */
    void onMessage(T t);

}
