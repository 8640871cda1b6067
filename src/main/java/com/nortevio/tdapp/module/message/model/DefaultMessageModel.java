/*
 * Loads article pages and the category list through Retrofit and RxJava. It unwraps each
 * FutureResult envelope to its payload and delivers it to the caller's HttpResultObserver on the
 * Android main thread. Each request kind keeps its own Disposable, and starting a new request of
 * that kind disposes the previous observer, so only the latest caller receives results. The
 * observer itself is returned as the Disposable so callers can register it for cleanup.
 */
package com.nortevio.tdapp.module.message.model;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.InformationApi;
import com.nortevio.tdapp.http.data.FutureResult;
import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.module.message.data.MessageTab;
import com.quarinex.futuresdomain.FuturesServerDomainType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

public class DefaultMessageModel implements IMessageModel<MessageTab> {

    /**
     * Observer of the most recent article request, held so the next request can dispose it.
     */
    private Disposable messageDisposable;
    private Disposable tabsDisposable;


    @Override
    public Disposable getMessagesByTab(MessageTab tab, long last, int count,
                                       HttpResultObserver<MessageData> observer) {
        // Disposes the earlier page request first, so a late response for a previous tab or page
        // cannot reach the new observer.
        disposeMessageRequest();
        messageDisposable = observer;
        // A last value of 0 is sent as null, which requests the first page; any other value, such
        // as 5, is passed through as the paging cursor. observeOn comes before map here, so
        // unwrapping runs on the main thread.
        RetrofitManager.getInstance().createService(FuturesServerDomainType.FUTURE,
                InformationApi.class).getArticles(tab.id, tab.alias,
                last == 0 ? null : last, count)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<FutureResult<MessageData>, MessageData>() {
                    @Override
                    public MessageData apply(@NonNull FutureResult<MessageData> futureResult) throws Exception {
                        // Unwraps the envelope so observers receive only the MessageData payload.
                        if (futureResult == null) {
                            return null;
                        }
                        return futureResult.getData();
                    }
                })
                .subscribe(observer);
        return messageDisposable;
    }

    private void disposeMessageRequest() {
        if (messageDisposable != null) {
            messageDisposable.dispose();
        }
    }

    @Override
    public Disposable getMessageTab(HttpResultObserver<List<MessageTab>> observer) {
        disposeTabsRequest();
        // Same pattern as the article request: cancel the earlier tabs load, then track the new
        // observer. Here map runs before observeOn, so only delivery is moved to the main thread.
        tabsDisposable = observer;
        RetrofitManager.getInstance().createService(FuturesServerDomainType.FUTURE,
                InformationApi.class).getCategories()
                .map(new Function<FutureResult<List<MessageTab>>, List<MessageTab>>() {
                    @Override
                    public List<MessageTab> apply(@NonNull FutureResult<List<MessageTab>> result) throws Exception {
                        if (result == null) {
                            return null;
                        }
                        return result.getData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        return tabsDisposable;
    }

    /**
     * Disposes the earlier tabs observer and also clears the field.
     */
    private void disposeTabsRequest() {
        if (this.tabsDisposable != null) {
            this.tabsDisposable.dispose();
            tabsDisposable = null;
        }
    }
}
