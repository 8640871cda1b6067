package com.nortevio.retrofitadapter2.exception;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The RxJava 2 stack's failure type. It is the RxJava 1 stack's
 * {@link com.nortevio.retrofit2.exception.RetrofitException}, whose factories decide the kind, URL,
 * response and cause; each factory here returns that result as this type.
 */
public class RetrofitException extends com.nortevio.retrofit2.exception.RetrofitException {

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        return of(com.nortevio.retrofit2.exception.RetrofitException.httpError(url, response, retrofit));
    }

    public static RetrofitException networkError(IOException exception) {
        return of(com.nortevio.retrofit2.exception.RetrofitException.networkError(exception));
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return of(com.nortevio.retrofit2.exception.RetrofitException.unexpectedError(exception));
    }

    public static RetrofitException from(Throwable throwable) {
        return of(com.nortevio.retrofit2.exception.RetrofitException.from(throwable));
    }

    private static RetrofitException of(com.nortevio.retrofit2.exception.RetrofitException e) {
        return new RetrofitException(e.getMessage(), e.getUrl(), e.getResponse(), e.getKind(), e.getCause(), e.getRetrofit());
    }

    private RetrofitException(String message, String url, Response response, Kind kind, Throwable cause, Retrofit retrofit) {
        super(message, url, response, kind, cause, retrofit);
    }
}
