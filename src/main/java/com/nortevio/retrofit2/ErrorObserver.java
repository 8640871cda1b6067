/*
 * Turns Rx onError into a single onRetrofitError call carrying a RetrofitException. It reuses one
 * already converted by the error-handling adapter and converts anything else with
 * RetrofitException.from.
 */
package com.nortevio.retrofit2;

import com.nortevio.retrofit2.exception.RetrofitException;

import rx.Observer;

public abstract class ErrorObserver<T> implements Observer<T> {

    private static final String TAG = "RetrofitObserver";

    @Override
    public void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        // Printed before conversion, so the raw error is logged even if the handler throws.
        e.printStackTrace();
        try {
            RetrofitException exception;
            if (e instanceof RetrofitException) {
                exception = (RetrofitException) e;
            } else {
                exception = RetrofitException.from(e);
            }
            onRetrofitError(exception);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected void onRetrofitError(RetrofitException e) {
    }
}
