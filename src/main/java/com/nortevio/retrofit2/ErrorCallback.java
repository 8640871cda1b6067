/*
 * Gives Retrofit callbacks one failure path: every Throwable becomes a RetrofitException handed to
 * handleError. Exceptions thrown by handlers are printed, not rethrown.
 */
package com.nortevio.retrofit2;

import com.nortevio.retrofit2.exception.RetrofitException;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class ErrorCallback<T> implements Callback<T> {

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        try {
            RetrofitException exception = RetrofitException.from(t);
            handleError(call, exception);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleError(Call<T> call, RetrofitException e) {
        e.printStackTrace();
    }
}
