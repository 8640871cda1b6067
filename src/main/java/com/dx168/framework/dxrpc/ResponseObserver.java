/*
 * Receives raw string responses from an RxJava stream, converts the text to the subclass's
 * declared data type and passes the result to onSuccess. Conversion and callback failures go
 * through onError to onFailure. The target type comes from the subclass's generic parameter, with
 * a registry default as fallback. When the static postToHandler flag is set, conversion and
 * delivery are posted to a main-looper handler if they start on another thread.
 */
package com.dx168.framework.dxrpc;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.observers.DisposableObserver;

import java.lang.reflect.Type;

public abstract class ResponseObserver<T> extends DisposableObserver<Response> {
    private Handler handler;

    /**
     * Static, so setting it changes delivery for every observer instance.
     */
    public static boolean postToHandler;

    @Override
    public void onNext(Response response) {
        handleResponse(response);
    }

    @Override
    public final void onError(Throwable e) {
        if (null != e) {
            e.printStackTrace();
        }
        onFailure(e);
    }

    @Override
    public final void onComplete() {
        onFinish();
    }

    public void onFinish() {
    }

    public final void handleResponse(final Response<String> raw) {
        if (postToHandler) {
            postOrRun(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response<T> response = convertResponse(raw);
                        onSuccess(response);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        onError(new ConvertException(e));
                    }
                }
            });
        } else {
            // Only ConvertException from conversion is caught here; onSuccess failures are caught
            // separately and reported as a plain Exception rather than as a conversion error.
            Response<T> response;
            try {
                response = convertResponse(raw);
            } catch (ConvertException e) {
                e.printStackTrace();
                onError(new ConvertException(e));
                return;
            }

            try {
                onSuccess(response);
            } catch (Throwable e) {
                e.printStackTrace();
                onError(new Exception(e));
            }
        }
    }

    protected Response<T> convertResponse(Response<String> response) {
        // For String targets the incoming Response is reused with its data set to the raw text;
        // otherwise a new Response is built from it carrying the converted data.
        if (getDataType() == String.class) {
            response.setData(response.getResponseString());
            return (Response<T>) response;
        } else {
            T data = (T) getConverter().convert(getDataType(), response.getResponseString());
            Response<T> convertRepsonse = new Response<>(response, data);
            return convertRepsonse;
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        if (handler == null) {
            // The handler is created lazily and only when the calling thread has a looper; it
            // always targets the main looper.
            if (Looper.myLooper() != null && Looper.getMainLooper() != null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        return handler;
    }

    protected Converter2 getConverter() {
        return ConverterRegistry.getConverter();
    }

    protected Type getDataType() {
        try {
            return TypeResolver.resolve(getClass());
        } catch (Throwable e) {
            return ConverterRegistry.getDefaultType();
        }
    }

    public void postOrRun(Runnable runnable) {
        Handler handler = getHandler();
        // Runs inline on the main thread or when no handler could be made, and posts to the
        // handler otherwise.
        if (handler != null && Thread.currentThread() != Looper.getMainLooper().getThread()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public abstract void onSuccess(Response<T> response);

    public abstract void onFailure(Throwable e);
}
