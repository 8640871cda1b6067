/*
 * Destination that decides whether it accepts a message and then displays it.
 */
package com.nortevio.notification;

public interface NotificationSink<T extends NotificationMessage> {

    boolean isValid(T message);

    void show(T message);
}
