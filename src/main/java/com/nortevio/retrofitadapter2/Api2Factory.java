package com.nortevio.retrofitadapter2;

/**
 * The name that the Kotlin callers use for the service factory: it hands out the one
 * {@link RetrofitManager}, so its services share that manager's cache and interceptors.
 */
public class Api2Factory {

    public static RetrofitManager getInstance() {
        return RetrofitManager.getInstance();
    }
}
