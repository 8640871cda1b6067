/*
 * Runtime exception that sorts Retrofit failures into NETWORK, HTTP or UNEXPECTED. For HTTP
 * failures it keeps the URL, response and Retrofit instance. The static factories build each kind,
 * and from picks one by the Throwable's type. getErrorBodyAs parses an HTTP error body into a
 * caller-given class.
 */
package com.nortevio.retrofit2.exception;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitException extends RuntimeException {

    public static RetrofitException httpError(String url, Response response, Retrofit retrofit) {
        // E.g. a 404 response gives the message "404 Not Found"; there is no cause.
        String message = response.code() + " " + response.message();
        return new RetrofitException(message, url, response, Kind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        // The message is the IOException's own and may be null; the IOException is kept as cause.
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception, null);
    }

    /**
     * Same mapping as the adapter, but HTTP results carry no Retrofit instance.
     */
    public static RetrofitException from(Throwable throwable) {
        if (throwable instanceof HttpException) {
            Response response = ((HttpException) throwable).response();
            Request request = response.raw().request();
            return httpError(request.url().toString(), response, null);
        } else if (throwable instanceof IOException) {
            return networkError((IOException) throwable);
        } else {
            return unexpectedError(throwable);
        }
    }

    /**
     * the type of this Exception
     */
    public enum Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final String url;
    private final Response response;
    private final Kind kind;
    private final Retrofit retrofit;

    protected RetrofitException(String message, String url, Response response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public String getUrl() {
        return url;
    }

    public Response getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    @SuppressWarnings("unchecked")
    public <T> T getErrorBodyAs(Class<T> type) throws IOException {
        // NETWORK and UNEXPECTED kinds have no response, so they always return null here.
        if (response == null || response.errorBody() == null) {
            return null;
        }
        // Uses a fresh default Gson factory, not the converters configured on the Retrofit. The
        // error body is a one-shot stream, so read it once.
        Converter<ResponseBody, T> converter = (Converter<ResponseBody, T>) GsonConverterFactory.create()
                .responseBodyConverter(type, new Annotation[0], retrofit);
        return converter.convert(response.errorBody());
    }
}
