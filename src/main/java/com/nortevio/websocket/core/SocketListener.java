package com.nortevio.websocket.core;

/**
 * Socket链接回调
 */
public interface SocketListener {

    /**
     * Called after connect starts a new client; reconnect attempts report through onReconnecting
     * instead.
     */
    void onConnecting();

    /**
     * 重连中，开始重连时回调
     *
     * @param reconnectCount
     */
    void onReconnecting(int reconnectCount);

    /**
     * 断开socket链接
     *
     * @param manualClose 是否主动关闭
     */
    void onDisconnected(boolean manualClose);

    /**
     * socket链接建立成功
     */
    void onConnected();

    /**
     * 链接失败
     */
    void onConnectFailed();
}
