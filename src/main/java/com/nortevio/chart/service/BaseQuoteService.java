/*
 * Turns the k-line history endpoint's JSON into a QuoteDataList for the QuoteService contract and
 * leaves the other methods to subclasses. getHistoryKLineData maps the LineType to a period string
 * and calls QuoteApi through ApiFactory. It then parses each element of the KlineData array into a
 * QuoteData. The request and the parsing run on the io scheduler, and results arrive on the
 * Android main thread. A single process-wide instance is kept in a static field set by
 * setInstance.
 */
package com.nortevio.chart.service;

import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.logutil.YtxLog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.joda.time.DateTime;

public abstract class BaseQuoteService implements QuoteService {
    private static final String TAG = "BaseQuoteService";
    private static BaseQuoteService instance;

    /**
     * Returns null until setInstance has been called.
     */
    public static BaseQuoteService getInstance() {
        return instance;
    }

    public static void setInstance(BaseQuoteService instance) {
        BaseQuoteService.instance = instance;
    }

    /**
     * Declared final so subclasses cannot change the parsing. startTime and endTime pass through
     * unchanged as the starttime and endtime query values.
     */
    @Override
    public final Observable<QuoteDataList> getHistoryKLineData(String market, String inst, LineType lineType, long startTime, long endTime) {
        String period = LineType.convertLineTypeToPeriod(lineType);
        return ApiFactory.getQuoteApi().getMkLineQuotes(market, inst, period, startTime, endTime)
                .map(new Function<JsonObject, QuoteDataList>() {
                    @Override
                    public QuoteDataList apply(JsonObject jsonObject) throws Exception {
                        if (jsonObject == null) return null;
                        try {
                            // A response without the KlineData key maps to null rather than to an
                            // empty list, while a present but empty array gives an empty list.
                            if (!jsonObject.has("KlineData")) return null;
                            JsonArray array = jsonObject.getAsJsonArray("KlineData");
                            QuoteDataList dataList = new QuoteDataList();
                            ArrayList<QuoteData> quoteDataList = new ArrayList<>();
                            dataList.data = quoteDataList;
                            int size = array.size();
                            for (int i = 0; i < size; i++) {
                                // Every element must be a JSON object. Any other element throws
                                // ClassCastException, which the catch below turns into null for
                                // the whole call instead of a partial list.
                                JsonObject quoteObj = (JsonObject) array.get(i);
                                if (quoteObj == null) continue;
                                QuoteData quoteData = new QuoteData();
                                // Time and TradingDay arrive in seconds and DateTime takes
                                // milliseconds, so a value of 1700000000 becomes 1700000000000.
                                quoteData.tradeDate = new DateTime(quoteObj.get("Time").getAsLong() * 1000);
                                quoteData.high = quoteObj.get("High").getAsFloat();
                                quoteData.open = quoteObj.get("Open").getAsFloat();
                                quoteData.low = quoteObj.get("Low").getAsFloat();
                                quoteData.close = quoteObj.get("Close").getAsFloat();
                                // A missing field makes get return null, and the following getAs
                                // call then throws, which also discards the whole list.
                                quoteData.volume = quoteObj.get("Volume").getAsLong();
                                quoteData.amount = quoteObj.get("Amount").getAsFloat();
                                quoteData.tradingDay = new DateTime(quoteObj.get("TradingDay").getAsLong() * 1000);
                                quoteDataList.add(quoteData);
                            }
                            return dataList;
                        } catch (Exception e) {
                            YtxLog.errorWithTagAndThrowable(TAG, "getMKLineData:", e);
                            return null;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
