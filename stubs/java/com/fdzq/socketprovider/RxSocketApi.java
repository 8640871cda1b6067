// Stand-in for the fdzq quote SDK's Rx socket requests (the SDK can't be had): one answer of the
// stand-in server's fdzq feed, as an Observable.
package com.fdzq.socketprovider;

import com.fdzq.data.FdzqQuotation;
import com.fdzq.data.Stock;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class RxSocketApi {

    /** Minute K-lines of a period code (1, 3 ... 6) from begin (seconds) on. */
    public static Observable<List<FdzqQuotation>> requestMinuteKlineDatas(final Stock stock, final int type, final long begin) {
        return Observable.fromCallable(new Callable<List<FdzqQuotation>>() {
            @Override
            public List<FdzqQuotation> call() throws Exception {
                return SocketApi.klines(stock, type, begin);
            }
        });
    }
}
