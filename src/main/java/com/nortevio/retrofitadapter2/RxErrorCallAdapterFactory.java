/*
 * Obtains an adapter for each service method from RxJava2CallAdapterFactory and wraps it so the
 * stream it produces has an onErrorResumeNext step. That step replaces any upstream failure with a
 * RetrofitException of the matching stream type. toRetrofitException sorts failures into HTTP,
 * network and unexpected errors, and uses the Retrofit instance held by the adapter for HTTP
 * errors.
 */
package com.nortevio.retrofitadapter2;

import com.nortevio.retrofitadapter2.exception.RetrofitException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.reactivestreams.Publisher;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit CallAdapter factory that wraps the RxJava2 adapters and resumes the stream
 * with a RetrofitException when the call fails.
 */
public class RxErrorCallAdapterFactory extends CallAdapter.Factory {
  private final RxJava2CallAdapterFactory rxAdapterFactory;

  /**
   * Reached only through create(); the wrapped factory then runs calls synchronously on the
   * subscribing thread.
   */
  private RxErrorCallAdapterFactory() {
    rxAdapterFactory = RxJava2CallAdapterFactory.create();
  }

  /**
   * The scheduler goes to the wrapped factory, which subscribes each call on it; RetrofitBuilder
   * passes Schedulers.io() here.
   */
  public RxErrorCallAdapterFactory(Scheduler scheduler) {
    rxAdapterFactory = RxJava2CallAdapterFactory.createWithScheduler(scheduler);
  }

  public static CallAdapter.Factory create() {
    return new RxErrorCallAdapterFactory();
  }

  public static CallAdapter.Factory createWithScheduler(Scheduler scheduler) {
    return new RxErrorCallAdapterFactory(scheduler);
  }

  @Override
  public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
    CallAdapter<?, ?> adapter = rxAdapterFactory.get(returnType, annotations, retrofit);
    // Null means the return type is not an RxJava type, so Retrofit moves on to its other call
    // adapter factories.
    if (adapter == null) {
      return null;
    }
    return new ErrorResumeCallAdapter<>(retrofit, adapter);
  }

  private static class ErrorResumeCallAdapter<R> implements CallAdapter<R, Object> {
    private final Retrofit retrofit;
    private final CallAdapter<R, ?> delegate;

    public ErrorResumeCallAdapter(Retrofit retrofit, CallAdapter<R, ?> delegate) {
      this.retrofit = retrofit;
      this.delegate = delegate;
    }

    /**
     * The response body type is the delegate's, so the wrapping does not change which converter
     * Retrofit picks.
     */
    @Override public Type responseType() {
      return delegate.responseType();
    }

    @SuppressWarnings("unchecked")
    @Override public Object adapt(Call<R> call) {
      Object adapted = delegate.adapt(call);
      if (adapted == null) {
        return adapted;
      }
      // A null result, or an object of none of the five checked types, is returned unchanged and
      // gets no error mapping.
      if (adapted instanceof Observable) {
        adapted = ((Observable) adapted).onErrorResumeNext(new Function<Throwable, ObservableSource<?>>() {
          @Override
          public ObservableSource<?> apply(Throwable throwable) throws Exception {
            // Each branch resumes with an error of its own stream type, so subscribers get a
            // RetrofitException through onError instead of the raw throwable.
            return Observable.error(toRetrofitException(throwable));
          }
        });
      } else if (adapted instanceof Flowable) {
        adapted = ((Flowable) adapted).onErrorResumeNext(new Function<Throwable, Publisher<?>>() {
          @Override
          public Publisher<?> apply(Throwable throwable) throws Exception {
            return Flowable.error(toRetrofitException(throwable));
          }
        });
      } else if (adapted instanceof Single) {
        adapted = ((Single) adapted).onErrorResumeNext(new Function<Throwable, SingleSource<?>>() {
          @Override
          public SingleSource<?> apply(Throwable throwable) throws Exception {
            return Single.error(toRetrofitException(throwable));
          }
        });
      } else if (adapted instanceof Maybe) {
        adapted = ((Maybe) adapted).onErrorResumeNext(new Function<Throwable, MaybeSource<?>>() {
          @Override
          public MaybeSource<?> apply(Throwable throwable) throws Exception {
            return Maybe.error(toRetrofitException(throwable));
          }
        });
      } else if (adapted instanceof Completable) {
        adapted = ((Completable) adapted).onErrorResumeNext(new Function<Throwable, CompletableSource>() {
          @Override
          public CompletableSource apply(Throwable throwable) throws Exception {
            return Completable.error(toRetrofitException(throwable));
          }
        });
      }
      return adapted;
    }

    private RetrofitException toRetrofitException(Throwable throwable) {
      if (throwable instanceof HttpException) {
        // HttpException carries the non-2xx Response, and the request URL is read from its raw
        // OkHttp response so the exception records which endpoint failed.
        Response response = ((HttpException) throwable).response();
        return RetrofitException.httpError(response.raw().request().url().toString(), response, retrofit);
      }
      // IOExceptions from the call, such as connection or timeout failures, become network errors;
      // every other throwable becomes an unexpected error.
      if (throwable instanceof IOException) {
        return RetrofitException.networkError((IOException) throwable);
      }
      return RetrofitException.unexpectedError(throwable);
    }
  }
}
