/*
 * Callback told about each message a sink accepted and showed.
 */
package com.nortevio.notification;

public interface NotificationListener<T extends NotificationMessage> {

    void onNotification(T message);
}
