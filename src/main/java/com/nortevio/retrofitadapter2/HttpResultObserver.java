/*
 * Turns an RxJava DisposableObserver into a one-shot callback: the first item goes to onSuccess
 * and the observer then disposes itself, while an error is logged through the shared
 * ErrorHandlerHolder handler, turned into a RetrofitException and passed to onFailed. Exceptions
 * thrown by subclass code go to onFailed or are printed instead of escaping, except fatal ones,
 * which Exceptions.throwIfFatal rethrows.
 */
package com.nortevio.retrofitadapter2;

import com.nortevio.logutil.YtxLog;
import com.nortevio.retrofitadapter2.exception.RetrofitException;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.observers.DisposableObserver;

public abstract class HttpResultObserver<T> extends DisposableObserver<T> {
    private static final String TAG = "YtxHttpObserver";

    @Override
    public final void onNext(T t) {
        if (isDisposed()) {
            return;
        }
        try {
            onSuccess(t);
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            onFailed(RetrofitException.from(e));
        } finally {
            try {
                // Disposing after the first item means onNext delivers at most one value; later
                // items stop at the isDisposed check.
                this.dispose();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onFailed(RetrofitException.from(e));
            }
        }
    }

    @Override
    public final void onError(Throwable e) {
        if (isDisposed()) {
            return;
        }
        // Disposing before the callbacks makes any later onNext or onError return early.
        dispose();
        YtxLog.errorWithTagAndThrowable(TAG, e.getMessage(), ErrorHandlerHolder.getErrorHandler().handle(e));
        try {
            onFailed(e instanceof RetrofitException ? (RetrofitException) e : RetrofitException.from(e));
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs even when onFailed throws, so a subclass overriding onComplete also gets it
            // after a failure.
            onComplete();
        }
    }

    @Override
    public void onComplete() {

    }

    protected void onFailed(RetrofitException exception) {

    }

    protected abstract void onSuccess(T t);
}
