/*
 * Base RxJava observer that turns any stream error into a Result and an NBException before handing
 * it to subclasses. onError is final: it builds the Result from an HTTP error body or from an
 * NBException's own result, or else keeps a default with code 1. It then calls onResult and
 * onRequestError in that order. Subclasses supply onNext and override onRequestError to react.
 */
package com.belromex.loginprovider.http;

import android.text.TextUtils;
import android.util.Log;

import com.nortevio.retrofit2.exception.RetrofitException;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.belromex.loginprovider.data.Result;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 通用的同一错误处理
 */
@NBSInstrumented
public abstract class ErrorHandlingObserver<T> extends DisposableObserver<T> {

    @Override
    public final void onError(Throwable e) {
        Result result = new Result();
        result.code = 1;
        try {
            e.printStackTrace();
            String errorBody = null;
            // HttpException and RetrofitException may carry a server error body, read here as a
            // string; a RetrofitException without a response leaves errorBody null.
            if (e instanceof HttpException || e instanceof RetrofitException) {
                try {
                    ResponseBody body = null;
                    if (e instanceof HttpException) {
                        HttpException httpException = (HttpException) e;
                        body = httpException.response().errorBody();
                    } else if (e instanceof RetrofitException && ((RetrofitException) e).getResponse() != null) {
                        body = ((RetrofitException) e).getResponse().errorBody();
                    }
                    if (body != null) {
                        errorBody = body.string();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            } else if (e instanceof NBException) {
                // Reuses the result already attached to an NBException, which may be null.
                result = ((NBException) e).errorResult;
            }

            // A non-empty body replaces the result with the parsed JSON, whatever its code; a
            // parse failure falls to the catch and keeps the previous result.
            if (!TextUtils.isEmpty(errorBody)) {
                Gson gson = new Gson();
                if (gson instanceof Gson) {
                    result = NBSGsonInstrumentation.fromJson(gson, errorBody, Result.class);
                } else {
                    result = gson.fromJson(errorBody, Result.class);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Runs even when building the result failed, so subclasses always get onRequestError;
            // anything it throws is printed, not passed on.
            try {
                onResult(result);
                onRequestError(new NBException(e, result));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

    }

    @Override
    public void onComplete() {
        //默认空实现
    }


    protected final void onResult(Result result) {
    }

    public void onRequestError(NBException nbException) {
        Log.d("NBSubscriber", "--onError");
    }


    public void onRequestDone() {
    }


}
