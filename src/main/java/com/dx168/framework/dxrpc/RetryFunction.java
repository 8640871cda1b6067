/*
 * Turns an RxJava stream of errors into a stream of delays or a final error. Each error is paired
 * with an attempt number. A TimeoutException waits a fixed delay and an IOException waits a delay
 * that grows with each attempt. Any other error, or the attempt after maxRetries, is passed on as
 * the error.
 */
package com.dx168.framework.dxrpc;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RetryFunction implements
    io.reactivex.functions.Function<Observable<? extends Throwable>, ObservableSource<?>> {

  private int maxRetries = 3;
  private long retryDelay = 2000;
  private long retryIncrement = 5000;

  public RetryFunction() {

  }

  public RetryFunction(int maxRetries, long retryDelay) {
    // Clamping keeps maxRetries + 1 in buildRetry from overflowing past Integer.MAX_VALUE.
    this.maxRetries = Math.min(maxRetries, Integer.MAX_VALUE - 1);
    this.retryDelay = retryDelay;
  }

  public RetryFunction(int maxRetries, long retryDelay, long retryIncrement) {
    this.maxRetries = Math.min(maxRetries, Integer.MAX_VALUE - 1);
    this.retryDelay = retryDelay;
    this.retryIncrement = retryIncrement;
  }

  @Override public Observable<?> apply(@NonNull Observable<? extends Throwable> errors)
      throws Exception {
    return buildRetry(errors);
  }

  public Observable<?> buildRetry(Observable<? extends Throwable> errors) throws Exception {
    // range emits 1 to maxRetries + 1, so the zip stops after that many errors.
    return errors.zipWith(Observable.range(1, maxRetries + 1),
        new BiFunction<Throwable, Integer, RetryAttempt>() {
          @Override public RetryAttempt apply(@NonNull Throwable error, @NonNull Integer attempt)
              throws Exception {
            return new RetryAttempt(error, attempt);
          }
        }).flatMap(new Function<RetryAttempt, ObservableSource<?>>() {
      @Override public ObservableSource<?> apply(@NonNull RetryAttempt retryAttempt)
          throws Exception {
        // Attempts 1 to maxRetries may be retried; attempt maxRetries + 1 always rethrows.
        if (retryAttempt.attempt < maxRetries + 1) {
          if (retryAttempt.error instanceof TimeoutException) {
            // The timer's single emission after the delay signals that the source may run again.
            return Observable.timer(retryDelay, TimeUnit.MILLISECONDS);
          } else if (retryAttempt.error instanceof IOException) {
            // With the defaults, attempts 1, 2 and 3 wait 2000, 7000 and 12000 ms.
            return Observable.timer(
                retryDelay + (retryAttempt.attempt - 1) * retryIncrement,
                TimeUnit.MILLISECONDS);
          }
        }

        // Errors other than timeouts or IOExceptions end the stream here, even on early attempts.
        return Observable.error(retryAttempt.error);
      }
    });
  }

  private class RetryAttempt {

    private int attempt;
    private Throwable error;

    public RetryAttempt(Throwable error, int attempt) {
      this.attempt = attempt;
      this.error = error;
    }
  }
}
