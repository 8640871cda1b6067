/*
 * Fetches one page of notices of a given type from InformationApi, built by RetrofitManager on the
 * FUTURE server domain. It returns the call as a cold Observable that does nothing until
 * subscribed.
 */
package com.nortevio.tdapp.module.center;

import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.InformationApi;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.center.model.NoticeData;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class NoticeModel implements IModel {


    public Observable<FutureResult<NoticeData>> fetchNotices(String page, long type) {
        Observable<FutureResult<NoticeData>> api = RetrofitManager.getInstance()
                .createService(FuturesServerDomainType.FUTURE, InformationApi.class).getNotices(page, type);
        // Subscribing on the io scheduler keeps the network call off the caller's thread. This
        // subscribeOn sits nearest the source, so it is the one RxJava applies.
        return api.subscribeOn(Schedulers.io());
    }
}
