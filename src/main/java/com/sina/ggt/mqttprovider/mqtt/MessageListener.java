package com.sina.ggt.mqttprovider.mqtt;

/** Gets each message that arrives on a subscribed topic. */
public interface MessageListener<T> {
    void onMessageReceived(String topic, T message);
}
