// Stand-in for the fdzq quote SDK's main-thread callback (the SDK can't be had): like
// SocketCallback, but each answer arrives on the main thread.
package com.fdzq.socketprovider;

import android.os.Handler;
import android.os.Looper;

public abstract class MainUICallback<T> extends SocketCallback<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    void deliver(final T data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data);
            }
        });
    }

    @Override
    void fail() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onError();
            }
        });
    }
}
