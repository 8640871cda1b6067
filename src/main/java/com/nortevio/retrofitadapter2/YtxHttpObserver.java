package com.nortevio.retrofitadapter2;

/**
 * The name that the Kotlin callers use for {@link HttpResultObserver}, whose log tag it is.
 */
public abstract class YtxHttpObserver<T> extends HttpResultObserver<T> {
}
