/*
 * Finds the trading day before a given trade date for a market and delivers both dates as a
 * TradeDateBundle through a callback. A lookup checks a static in-memory map, then persistent
 * storage through CacheUtils, and asks the network only when neither holds an entry for that trade
 * date. Each instance keeps at most one outstanding request. getTradeDateBundle is the synchronous
 * variant that reads only the cache.
 */
package com.nortevio.tdapp.module.contract.detail.model;

import android.content.Context;
import android.text.TextUtils;

import com.nortevio.logutil.YtxLog;
import com.nortevio.mvp.framework.model.IModel;
import com.nortevio.quotation.ContractTimeUtil;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.tdapp.http.TradingApi;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.module.contract.detail.data.LastTradeDateResult;
import com.nortevio.tdapp.module.contract.detail.data.TradeDateBundle;
import com.belromex.tinker.app.AppContextHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

public class LastTradeDateModel implements IModel {

    private static final String TAG = "BaseContractModel";
    private HttpResultObserver request;
    /**
     * There is one key per market, so each market holds a single cached pair; market SGE uses
     * "last_trade_key_SGE".
     */
    private static final String LAST_TRADE_KEY_FORMAT = "last_trade_key_%s";

    //缓存上一交易日，key为last_trade_key_marketId， value为tradeDateMillis_lastTradeDateMillis
    private static volatile ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
    private Context context = AppContextHolder.appContext;

    public void loadLastTradeDate(final String marketId, String instrumentId, final DateTime tradeDate,
        final Consumer<TradeDateBundle> callback) {
        //先读缓存
        DateTime lastTradeDate = loadCache(marketId, tradeDate);
        // On a hit the callback runs synchronously on the caller's thread, and any exception it
        // throws is logged, not propagated.
        if (lastTradeDate != null) {
            YtxLog.debugWithTag(TAG, String.format("find cached lastTradeDate, marketId:%s, tradeDate:%s", marketId, tradeDate));
            //有缓存，直接执行回调
            try {
                callback.accept(new TradeDateBundle(tradeDate, lastTradeDate));
            } catch (Exception e) {
                YtxLog.errorWithTagAndThrowable(TAG, e.getMessage(), e);
            }
            return;
        }

        //暂无缓存，请求接口
        cancelRequest();
        // This replaces any earlier request, so only the latest lookup's callback can fire. A
        // failure is only logged and never calls the callback.
        request = new HttpResultObserver<LastTradeDateResult>() {

            @Override
            protected void onSuccess(LastTradeDateResult data) {
                handleResult(data);
            }

            @Override
            protected void onFailed(RetrofitException e) {
                YtxLog.errorWithTag(TAG, "fetch lastTradeDate failed");
            }

            protected void handleResult(LastTradeDateResult data) {
                if (data == null) {
                    return;
                }
                DateTime lastTradeDate = null;

                // A non-positive date means the server returned none. The trade date itself is
                // then used as the previous day and cached like a real answer.
                if (data.getTradingDate() > 0) {
                    lastTradeDate = new DateTime(data.getTradingDate());
                } else {
                    YtxLog.warnWithTag(TAG, String.format("%s lastTradeDate not found", marketId));
                    // 未取到上一交易日时使用当前交易日
                    lastTradeDate = tradeDate;
                }

                if (lastTradeDate != null) {
                    YtxLog.debugWithTag(TAG, String.format("fetch lastTradeDate success, marketId:%s, tradeDate:%s, lastTradeDate:%s", marketId, tradeDate, lastTradeDate));
                    // Saving before the callback lets a later lookup for the same market and trade
                    // date skip the network.
                    saveCache(marketId, tradeDate, lastTradeDate);

                    try {
                        callback.accept(new TradeDateBundle(tradeDate, lastTradeDate));
                    } catch (Exception e) {
                        YtxLog.errorWithTagAndThrowable(TAG, e.getMessage(), e);
                    }
                }
            }
        };

        final String finalMarketId;
        // Only the request uses the mapped ID, while the cache key keeps the original marketId.
        if ("SSGE".equals(marketId)) {
            finalMarketId = "SGE";
        } else {
            finalMarketId = marketId;
        }

        RetrofitManager.getInstance().createService(FServerDomainType.TD_QUOTE_WARNING, TradingApi.class)
            .getLastTradeDate(finalMarketId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(request);
    }

    public void cancelRequest() {
        if (request != null) {
            request.dispose();
            request = null;
        }
    }

    private void saveCache(String marketId, DateTime tradeDate, DateTime lastTradeDate) {
        String key = cacheKey(marketId);
        // Stored as tradeMillis_lastTradeMillis, for example "1000_400".
        String value = tradeDate.getMillis() + "_" + lastTradeDate.getMillis();
        cache.put(key, value);
        CacheUtils.put(context, key, (Object) value);
    }

    private DateTime loadCache(String marketId, DateTime tradeDate) {
        String key = cacheKey(marketId);
        String value = cache.get(key);
        // On a memory miss the value is read from persistent storage, and a value found there is
        // copied into the map for later lookups.
        if (TextUtils.isEmpty(value)) {
            value = CacheUtils.get(context, key, "");
            if (!TextUtils.isEmpty(value)) {
                cache.put(key, value);
            }
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] times = value.split("_");
        long cachedTradeMillis = Long.parseLong(times[0]);
        // An entry written for another trade date counts as a miss. With "1000_400" cached, trade
        // date 1000 returns DateTime(400) and trade date 2000 returns null.
        if (cachedTradeMillis != tradeDate.getMillis()) {
            return null;
        }

        return new DateTime(Long.parseLong(times[1]));
    }

    private String cacheKey(String marketId) {
        return String.format(LAST_TRADE_KEY_FORMAT, marketId);
    }

    public TradeDateBundle getTradeDateBundle(String marketId, String instrumentId) {
        // Returns null when the trade day is unknown or no cached entry matches it, and never
        // starts a request.
        DateTime tradeDate = ContractTimeUtil.getTradeDay(marketId, instrumentId);
        if (tradeDate == null) {
            return null;
        }
        DateTime lastTradeDate = loadCache(marketId, tradeDate);
        if (lastTradeDate == null) {
            return null;
        }
        return new TradeDateBundle(tradeDate, lastTradeDate);
    }
}
