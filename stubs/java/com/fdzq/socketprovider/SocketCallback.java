// Stand-in for the fdzq quote SDK's socket callback (the SDK can't be had): the answer of a
// request or of each push of a subscription, on the SDK's worker thread.
package com.fdzq.socketprovider;

public abstract class SocketCallback<T> {

    protected abstract void onSuccess(T data);

    protected void onError() {
    }

    void deliver(final T data) {
        onSuccess(data);
    }

    void fail() {
        onError();
    }
}
