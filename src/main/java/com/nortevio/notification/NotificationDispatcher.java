/*
 * Process-wide hub that sends messages to registered sinks and routes notification-tap broadcasts
 * to one handler. dispatch offers a message to every sink in registration order. Each sink that
 * accepts it shows it and triggers the listener once, so two accepting sinks mean two listener
 * calls. Taps come back through NotificationReceiver into dispatchIntent, which forwards them to
 * the handler set by setReceiver or drops them when none is set.
 */
package com.nortevio.notification;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class NotificationDispatcher {

    private static NotificationDispatcher instance;
    private List<NotificationSink> senders;
    private IntentHandler receiver;
    private NotificationListener listener;

    private NotificationDispatcher() {
        senders = new ArrayList<>();
    }

    public static NotificationDispatcher getInstance() {
        if (instance == null) {
            synchronized (NotificationDispatcher.class) {
                // The second check inside the lock stops a thread that waited on it from creating
                // another instance.
                if (instance == null) {
                    instance = new NotificationDispatcher();
                }
            }
        }

        return instance;
    }


    public void clearSenders() {
        instance.senders.clear();
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    public <T extends IntentHandler> void setReceiver(T handler) {
        this.receiver = handler;
    }

    final void dispatchIntent(Context context, Intent intent) {
        if (receiver != null) {
            receiver.handle(context, intent);
        }
    }


    public void addSender(NotificationSink sink) {
        if (!senders.contains(sink)) {
            senders.add(sink);
        }
    }

    public <T extends NotificationMessage> void dispatch(T message) {
        for (NotificationSink sink : senders) {
            if (sink.isValid(message)) {
                sink.show(message);
                if (listener != null) {
                    listener.onNotification(message);
                }
            }
        }
    }
}
