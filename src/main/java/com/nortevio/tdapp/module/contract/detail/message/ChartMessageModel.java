/*
 * Supplies data to a chart's message list. It fetches one page of an instrument's messages from
 * InformationApi on the FUTURE domain and delegates loading the tab list to DefaultMessageModel.
 * Each new load disposes the previous observer first, so at most one message request stays live
 * per model.
 */
package com.nortevio.tdapp.module.contract.detail.message;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.InformationApi;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.module.message.data.MessageTab;
import com.nortevio.tdapp.module.message.model.DefaultMessageModel;
import com.nortevio.tdapp.module.message.model.IMessageModel;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class ChartMessageModel implements IMessageModel {
    /**
     * Holds the observer of the latest message request, so the next load can dispose it.
     */
    private Disposable disposable;
    IMessageModel defaultModel = new DefaultMessageModel();

    private void disposePrevious() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public Disposable getMessagesByTab(MessageTab messageTab, long pageToken, int pageSize,
                                       HttpResultObserver httpResultObserver) {
        // The tab must be a ChartMessageTab; any other MessageTab makes this cast throw
        // ClassCastException.
        return loadMessages((ChartMessageTab)messageTab, pageToken, pageSize, httpResultObserver);
    }

    public Disposable loadMessages(ChartMessageTab chartMessageTab, long pageToken, int pageSize,
                               HttpResultObserver<MessageData> httpResultObserver) {
        // Disposing the previous observer stops an older page from arriving after a newer request
        // has started.
        disposePrevious();
        // The observer is itself the Disposable returned to the caller, so disposing the return
        // value disposes this observer.
        disposable = httpResultObserver;
        // A pageToken of 0 is sent as null, and any other token is sent as given. Because
        // observeOn comes before map, the unwrapping of FutureResult into MessageData runs on the
        // main thread.
        RetrofitManager.getInstance().createService(FuturesServerDomainType.FUTURE, InformationApi.class)
                .getInstrumentMessages(chartMessageTab.instrumentId, chartMessageTab.alias, pageToken != 0 ? pageToken : null, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<FutureResult<MessageData>, MessageData>() {
                    @Override
                    public MessageData apply(FutureResult<MessageData> result) throws Exception {
                        if (result == null) {
                            return null;
                        } else {
                            return result.getData();
                        }
                    }
                })
                .subscribe(httpResultObserver);
        return disposable;
    }

    @Override
    public Disposable getMessageTab(HttpResultObserver httpResultObserver) {
        return defaultModel.getMessageTab(httpResultObserver);
    }
}
