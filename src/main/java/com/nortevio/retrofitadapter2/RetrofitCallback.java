/*
 * Wraps Retrofit's Callback so every failure reaches handleFailure as a RetrofitException;
 * subclasses override it, and anything it throws is printed instead of propagating to the code
 * that invoked onFailure.
 */
package com.nortevio.retrofitadapter2;

import com.nortevio.retrofitadapter2.exception.RetrofitException;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class RetrofitCallback<T> implements Callback<T> {
    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        try {
            handleFailure(call, RetrofitException.from(t));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void handleFailure(Call<T> call, RetrofitException retrofitException) {
        retrofitException.printStackTrace();
    }

}
