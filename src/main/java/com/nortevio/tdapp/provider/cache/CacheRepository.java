/*
 * Holds one value of type T fetched from a remote source and decides when to fetch it again.
 * getData and getDataOrFetch return the cached value at once when there is one, and start a
 * background refresh through initData if it is older than five minutes. With no value they return
 * the fetch observable itself. fetch sets lastFetchTime, stores each emitted item through
 * cacheValue and resets the time to 0 on error. Subclasses supply only fetchRemote.
 */
package com.nortevio.tdapp.provider.cache;

import com.nortevio.logutil.YtxLog;
import com.belromex.loginprovider.http.ErrorHandlingObserver;
import com.belromex.loginprovider.http.NBException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public abstract class CacheRepository<T> {
    protected long lastFetchTime;

    protected T cachedValue;

    CacheRepository() {

    }

    protected T getCachedValue() {
        return cachedValue;
    }

    public final void clear() {
        cachedValue = null;
    }

    public final boolean hasValue() {
        return cachedValue != null;
    }

    //init data
    public final void initData() {
        fetch().subscribe(new ErrorHandlingObserver<T>() {
            @Override
            public void onRequestError(NBException ex) {
                super.onRequestError(ex);
                YtxLog.debugWithTag("CacheRepository", CacheRepository.this.getClass().getName() + " init data error");
            }

            @Override
            public void onNext(T t) {
                YtxLog.debugWithTag("CacheRepository", CacheRepository.this.getClass().getName() + " init data success");
            }
        });
    }

    protected boolean isExpired() {
        // A value older than 300000 ms (5 * 60 * 1000) counts as expired. Math.abs also treats a
        // clock moved back by more than that as expired. After a failed fetch lastFetchTime is 0,
        // so the next check is expired.
        return Math.abs(System.currentTimeMillis() - lastFetchTime) > 5 * 60 * 1000;
    }

    public final Observable<T> getData() {
        return getDataOrFetch(isExpired());
    }

    public final Observable<T> getDataOrFetch(boolean fetchIfExpired) {

        T value = getCachedValue();

        if (value == null) {
            //need fetch if no data
            return fetch();
        } else {
            //fetch if expired
            if (fetchIfExpired) {
                // The refresh result is not awaited: the stale value is returned now and replaced
                // once the refresh emits.
                initData();
            }
            return Observable.just(value);
        }
    }


    //fetch data from remote
    private Observable<T> fetch() {
        Observable<T> ob = fetchRemote();
        if (ob == null) {
            return Observable.empty();
        }
        lastFetchTime = System.currentTimeMillis();
        return ob.doOnNext(new Consumer<T>() {
            @Override
            public void accept(T t) {
                cacheValue(t);
            }

        }).doOnError(new Consumer<Throwable>() {

            @Override
            public void accept(Throwable throwable)  throws Exception{
                handleError(throwable);
            }
            protected void handleError(Throwable throwable) {
                lastFetchTime = 0;
            }

        });
    }

    //cache value
    protected void cacheValue(T t) {
        this.cachedValue = t;
    }

    //fetch data from remote
    protected abstract Observable<T> fetchRemote();
}
