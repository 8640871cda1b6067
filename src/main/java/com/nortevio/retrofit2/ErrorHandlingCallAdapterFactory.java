/*
 * Wraps the RxJava call adapter factory so that failures in the Observable, Single and Completable
 * it builds come out as RetrofitException. get asks the RxJava factory first. Only when that
 * factory accepts the return type is its adapter wrapped. At call time, adapt lets the delegate
 * build the stream and then swaps any error for one built by toRetrofitException, which picks
 * HTTP, NETWORK or UNEXPECTED. Values and completion pass through unchanged.
 */
package com.nortevio.retrofit2;

import com.nortevio.retrofit2.exception.RetrofitException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.functions.Func1;

/**
 * @desc 错误异常处理
 */
public class ErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Does the real Call-to-Rx conversion; this class only rewrites errors on the result.
     */
    private final RxJavaCallAdapterFactory rxAdapterFactory;

    private ErrorHandlingCallAdapterFactory() {
        this.rxAdapterFactory = RxJavaCallAdapterFactory.create();
    }

    public ErrorHandlingCallAdapterFactory(Scheduler scheduler) {
        this.rxAdapterFactory = RxJavaCallAdapterFactory.createWithScheduler(scheduler);
    }


    public static CallAdapter.Factory create() {
        return new ErrorHandlingCallAdapterFactory();
    }

    public static CallAdapter.Factory createWithScheduler(Scheduler scheduler) {
        return new ErrorHandlingCallAdapterFactory(scheduler);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations,
                                 Retrofit retrofit) {
        CallAdapter<?, ?> adapter = rxAdapterFactory.get(returnType, annotations, retrofit);
        // Null means the return type is not one the RxJava factory handles; returning null lets
        // Retrofit try the next registered factory.
        if (adapter == null) {
            return null;
        }
        return new ErrorHandlingCallAdapter(retrofit, adapter);
    }

    private static class ErrorHandlingCallAdapter<R> implements CallAdapter<R, Object> {
        private final Retrofit retrofit;
        private final CallAdapter<R, ?> delegate;

        public ErrorHandlingCallAdapter(Retrofit retrofit, CallAdapter<R, ?> delegate) {
            this.retrofit = retrofit;
            this.delegate = delegate;
        }

        @Override
        public Type responseType() {
            // Taken from the delegate so the converter parses the inner body type, e.g. User for
            // Observable<User>.
            return delegate.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object adapt(final Call<R> call) {
            // The delegate's stream is kept as built, scheduler included; only its error path is
            // replaced below.
            Object result = delegate.adapt(call);

            if (result == null) {
                return result;
            }

            // onErrorResumeNext replaces an error with a new error stream carrying the converted
            // exception; subscribers never see the raw Throwable.
            if (result instanceof Observable) {
                return ((Observable) result).onErrorResumeNext(new Func1<Throwable, Observable>() {
                    @Override
                    public Observable call(Throwable throwable) {
                        return errorObservable(throwable);
                    }

                    public Observable errorObservable(Throwable throwable) {
                        return Observable.error(toRetrofitException(throwable));
                    }
                });
            }

            if (result instanceof Single) {
                return ((Single) result).onErrorResumeNext(new Func1<Throwable, Single>() {
                    @Override
                    public Single call(Throwable throwable) {
                        return errorSingle(throwable);
                    }

                    public Single errorSingle(Throwable throwable) {
                        return Single.error(toRetrofitException(throwable));
                    }
                });
            }

            if (result instanceof Completable) {
                return ((Completable) result).onErrorResumeNext(new Func1<Throwable, Completable>() {
                    @Override
                    public Completable call(Throwable throwable) {
                        return errorCompletable(throwable);
                    }

                    public Completable errorCompletable(Throwable throwable) {
                        return Completable.error(toRetrofitException(throwable));
                    }
                });
            }

            // Anything that is not one of the three Rx types is returned untouched, without error
            // mapping.
            return result;
        }

        /**
         * HttpException, raised for non-2xx responses, becomes HTTP with the request URL and this
         * Retrofit. That Retrofit is what getErrorBodyAs receives. IOException becomes NETWORK;
         * any other Throwable becomes UNEXPECTED with the original as cause.
         */
        private RetrofitException toRetrofitException(Throwable throwable) {
            if (throwable instanceof HttpException) {
                Response response = ((HttpException) throwable).response();
                Request request = response.raw().request();
                return RetrofitException.httpError(request.url().toString(), response, retrofit);
            }

            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }

            return RetrofitException.unexpectedError(throwable);
        }
    }
}
