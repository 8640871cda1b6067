package com.nortevio.retrofit2;

/**
 * The name that callers subscribing a single observer use for {@link ErrorObserver}: every error
 * reaches {@link #onRetrofitError} as a RetrofitException.
 */
public abstract class RetrofitSubscriber<T> extends ErrorObserver<T> {
}
