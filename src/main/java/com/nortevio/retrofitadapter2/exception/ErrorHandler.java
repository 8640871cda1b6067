package com.nortevio.retrofitadapter2.exception;

/**
 * Turns a failure into the throwable that HttpResultObserver logs.
 */
public interface ErrorHandler {

    Throwable handle(Throwable throwable);

    /**
     * Logs each failure as it is.
     */
    class DefaultErrorHandler implements ErrorHandler {
        @Override
        public Throwable handle(Throwable throwable) {
            return throwable;
        }
    }
}
