package com.belromex.loginprovider.http;

/**
 * The observer of the app's requests under the name its IM screens use: ErrorHandlingObserver,
 * whose failures reach onError(NBException) too.
 */
public abstract class NBSubscriber<T> extends ErrorHandlingObserver<T> {

    @Override
    public void onRequestError(NBException exception) {
        super.onRequestError(exception);
        onError(exception);
    }

    public void onError(NBException exception) {
    }
}
