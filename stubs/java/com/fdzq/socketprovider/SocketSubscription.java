// Stand-in for the fdzq quote SDK's subscription handle (the SDK can't be had): ends a request
// or a subscription; no answer is delivered after unsubscribe.
package com.fdzq.socketprovider;

import java.util.concurrent.Future;

public class SocketSubscription {
    private volatile boolean unsubscribed;
    private volatile Future<?> task;

    void setTask(Future<?> task) {
        this.task = task;
        if (unsubscribed) {
            task.cancel(false);
        }
    }

    public void unsubscribe() {
        unsubscribed = true;
        Future<?> current = task;
        if (current != null) {
            current.cancel(false);
        }
    }

    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
