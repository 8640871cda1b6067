/*
 * Singleton that takes socket events from the default EventBus and replays them on the thread of
 * the looper it was created on. On that thread it updates the shared contract caches and then
 * notifies the registered listeners. Statistic commands go through a branch that converts and
 * caches the statistics before calling onStatisticsDataChanged. Every other command goes through
 * the quote branch, which caches only dynamic quote data and passes the content to
 * onReceiveSocketEvent. Listeners run after the cache is written, so they can read
 * ContractCacheUtil and see the new values.
 */
package com.nortevio.quotation;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.nortevio.logutil.YtxLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import quote.DynaOuterClass;
import quote.StatisticsOuterClass;

public class ContractMessageCenter {
    private static final String TAG = "ContractMessageCenter";
    private static final int MSG_ID_QUOTE = 1;
    private static final int MSG_ID_STATICSTICS = 2;

    private volatile static ContractMessageCenter instance;
    /**
     * Registration list: add and remove keep null and duplicate entries out, and listeners are
     * called in the order they were added.
     */
    private List<ContractMessageListener> listeners = new ArrayList<>();

    //行情和统计信息更新
    private Handler mainHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_QUOTE: {
                    SocketEvent.SocketContent content = (SocketEvent.SocketContent) msg.obj;
                    if (content.cmd == QuoteCmd.DYNA_DATA) {
                        // Renames "SGE" to "SSGE" before the cache key is built, so data sent
                        // under either code lands under the key that readers use.
                        if (content.market.equals("SGE")) {//统一交易所代码
                            content.market = "SSGE";
                        }
                        // Dynamic quote data must be a non-empty List whose first element is the
                        // Dyna to cache; any further elements are ignored.
                        ContractCacheUtil.cacheDynamicQuotation(content.market, content.instrument, (DynaOuterClass.Dyna) ((List) content.data).get(0));
                        YtxLog.debugWithTag(TAG, "dyna:contractId:" + content.instrument);
                    }

                    // Every command that reaches this branch is passed to listeners, not only
                    // DYNA_DATA, so listeners must check content.cmd themselves.
                    for (ContractMessageListener listener : listeners) {
                        if (listener != null) {
                            listener.onReceiveSocketEvent(content);
                        }
                    }
                    break;

                }
                case MSG_ID_STATICSTICS: {
                    SocketEvent.SocketContent socketContent = (SocketEvent.SocketContent) msg.obj;
                    StatisticsOuterClass.Statistics tempStatistics = (StatisticsOuterClass.Statistics) socketContent.data;
                    // Missing statistics return before caching or notifying, so listeners hear
                    // nothing for that event.
                    if (tempStatistics == null) return;
                    if (socketContent.market.equals("SGE")) {//统一交易所代码
                        socketContent.market = "SSGE";
                    }
                    ContractStatistics statistics = converterToStatistics(tempStatistics);
                    ContractCacheUtil.cacheStatistics(socketContent.market, socketContent.instrument, statistics);
                    for (ContractMessageListener listener : listeners) {
                        if (listener != null) {
                            listener.onStatisticsDataChanged(socketContent.market, socketContent.instrument, statistics);
                        }
                    }
                    YtxLog.debugWithTag(TAG, "statistics:contractId:" + socketContent.instrument);
                    break;
                }
            }
        }


    };

    private ContractMessageCenter() {
        // Subscribing here means that no events are received until getInstance has been called
        // once.
        EventBus.getDefault().register(this);
    }

    public static ContractMessageCenter getInstance() {
        // Double-checked locking: the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (ContractMessageCenter.class) {
                if (instance == null) {
                    instance = new ContractMessageCenter();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    public void addListener(ContractMessageListener listener) {
        if (listener == null) return;
        // indexOf compares with equals, so a listener equal to one already added is skipped.
        if (listeners.indexOf(listener) < 0) {
            listeners.add(listener);
        }
    }

    public void removeListener(ContractMessageListener listener) {
        if (listener == null) return;
        if (listeners.indexOf(listener) >= 0) {
            listeners.remove(listener);
        }
    }

    /**
     * 合约数据transmit处理
     */

    @Subscribe
    public void receiveInstrumentMessage(SocketEvent socketEvent) {
        SocketEvent.SocketContent content = socketEvent.content;
        // Only STATISTIC goes to the statistics branch; every other command, including UNKNOWN, is
        // handled as a quote message.
        int msgId = content.cmd == QuoteCmd.STATISTIC ? MSG_ID_STATICSTICS : MSG_ID_QUOTE;
        sendMessage(content, msgId);
    }

    private void sendMessage(SocketEvent.SocketContent content, int msgId) {
        // Posting through mainHandler moves processing from the thread EventBus delivered on to
        // the handler's looper thread.
        Message message = mainHandler.obtainMessage(msgId);
        message.obj = content;
        mainHandler.sendMessage(message);
    }

    @NonNull
    private ContractStatistics converterToStatistics(StatisticsOuterClass.Statistics sts) {
        // Copies the ten listed fields one by one into a new object; no other field of the message
        // is carried over.
        ContractStatistics statistics = new ContractStatistics();
        statistics.setTradingDay(sts.getTradingDay());
        statistics.setPreSettlementPrice(sts.getPreSettlementPrice());
        statistics.setPreClosePrice(sts.getPreClosePrice());
        statistics.setPreOpenInterest(sts.getPreOpenInterest());
        statistics.setPreDelta(sts.getPreDelta());
        statistics.setOpenPrice(sts.getOpenPrice());
        statistics.setClosePrice(sts.getClosePrice());
        statistics.setUpperLimitPrice(sts.getUpperLimitPrice());
        statistics.setLowerLimitPrice(sts.getLowerLimitPrice());
        statistics.setSettlementPrice(sts.getSettlementPrice());
        return statistics;
    }

    public interface ContractMessageListener {
        void onReceiveSocketEvent(SocketEvent.SocketContent socketContent);

        void onStatisticsDataChanged(String market, String instrument, ContractStatistics statistics);
    }
}
