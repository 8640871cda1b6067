/*
 * Keeps one QuoteSocketClient for the whole process behind a lazily built singleton. Building it
 * also registers a network receiver that, when the network comes back, calls resendPackets on a
 * live connection or doReconnect otherwise. setup hands the client its context and
 * QuoteConfiguration, and connect2 returns the client's connection Observable. Subscriptions go
 * either through subscribe3 with a tag and response handler, removable by cancel, or through the
 * info methods, where observeInfos wraps the request in an Observable.
 */
package com.nortevio.tdapp.module.quote;

import android.content.Context;

import bizsocket.core.ResponseHandler;

import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractVO;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.quotation.QuoteSocketBean;
import com.nortevio.quotation.QuoteSocketClient;
import com.nortevio.quotation.SocketEvent;
import com.nortevio.tdapp.support.utils.receiver.NetworkReceiver;
import com.nortevio.tdapp.support.utils.receiver.StateNetworkReceiver;
import com.google.common.collect.Lists;
import com.belromex.tinker.app.AppContextHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import quote.Service;

public class QuoteFacade {
    private static final String EMPTY_KEY = "";

    private QuoteSocketClient quoteClient;

    /**
     * Runs once, on the first getInstance, and needs AppContextHolder.context to be set by then
     * for the network receiver.
     */
    private QuoteFacade() {
        quoteClient = new QuoteSocketClient();
        registerNetworkReceiver();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first access to the holder, exactly once even
     * across threads, so construction waits until getInstance.
     */
    private static class SingletonHolder {
        private static final QuoteFacade INSTANCE = new QuoteFacade();
    }

    public static QuoteFacade getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only hands settings to the shared client; connecting is a separate connect2 call.
     */
    public void setup(Context context, QuoteConfiguration configuration) {
        quoteClient.setContext(context);
        quoteClient.setConfiguration(configuration);
    }

    public Observable<QuoteSocketBean> connect2(int mode){
        return getClient().connect(mode);
    }

    public boolean isConnected() {
        return quoteClient.isConnected();
    }

    public void cancel(Object tag) {
        quoteClient.cancel(tag);
    }

    public void subscribe3(Object tag, QuoteCmd cmd, ResponseHandler responseHandler) {
        quoteClient.subscribe(tag, cmd.getValue(), responseHandler);
    }

    public QuoteSocketClient getClient() {
        return quoteClient;
    }

    public void subscribeInfo(QuoteCmd cmd, Service.SubType subType, ContractVO contract, Service.PeriodType periodType, long startTime, long endTime) {
        // A single contract goes through the same multi-contract call as a one-element list.
        List contractVOList = Lists.newArrayList(contract);
        quoteClient.subscribeInfos(cmd, EMPTY_KEY, subType, contractVOList, periodType, startTime, endTime, null);
    }

    public void subscribeInfos(QuoteCmd cmd, Service.SubType subType, List<ContractVO> contractVOList, Service.PeriodType periodType, long startTime, long endTime) {
        quoteClient.subscribeInfos(cmd, EMPTY_KEY, subType, contractVOList, periodType, startTime, endTime, null);
    }

    /**
     * Unlike the other two variants, which pass null, this gives the client the emitter of an
     * observeInfos subscriber.
     */
    public void subscribeInfosWithEmitter(QuoteCmd cmd, Service.SubType subType, List<ContractVO> contractVOList, Service.PeriodType periodType, long startTime, long endTime, ObservableEmitter emitter) {
        quoteClient.subscribeInfos(cmd, EMPTY_KEY, subType, contractVOList, periodType, startTime, endTime, emitter);
    }

    public Observable<SocketEvent.SocketContent> observeInfos(final QuoteCmd cmd, final Service.SubType subType,
                                                              final List<ContractVO> contractVOList, final Service.PeriodType periodType, final long startTime, final long endTime) {
        // Created lazily: each subscriber sends its own subscribeInfos request with its emitter on
        // the io scheduler and receives items on the Android main thread.
        return Observable.create(new ObservableOnSubscribe<SocketEvent.SocketContent>() {
            @Override
            public void subscribe(ObservableEmitter<SocketEvent.SocketContent> e) throws Exception {
                subscribeInfosWithEmitter(cmd, subType, contractVOList, periodType, startTime, endTime, e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private void registerNetworkReceiver() {
        StateNetworkReceiver receiver = new StateNetworkReceiver(AppContextHolder.context, new NetworkReceiver.NetworkChangeListener() {
            @Override
            public void onNetworkChanged(int netType, boolean isNetworkAvailable) {
                // Only regaining a network acts: a live connection gets resendPackets, otherwise
                // doReconnect; losing the network is ignored.
                if (isNetworkAvailable) {
                    YtxLog.debug("----QuoteFacade: StateNetworkReceiver isConnected=" + isNetworkAvailable);
                    if (quoteClient != null) {
                        if (quoteClient.isConnected()) {
                            YtxLog.debug("----QuoteFacade: StateNetworkReceiver resendPackets");
                            quoteClient.resendPackets();
                        } else {
                            YtxLog.debug("----QuoteFacade: StateNetworkReceiver doReconnect");
                            quoteClient.doReconnect();
                        }
                    }
                }
            }
        });
        // Registered once per process on AppContextHolder.context, since only the singleton's
        // constructor calls this.
        AppContextHolder.context.registerReceiver(receiver, StateNetworkReceiver.createIntentFilter());
    }
}
