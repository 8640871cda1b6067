package com.nortevio.tdapp.http;

import com.nortevio.tdapp.module.contract.detail.data.LastTradeDateResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The trading-calendar service on the quote-warning gateway: a market's trade date before the
 * current one (LastTradeDateResult.data, in epoch milliseconds), which the night session of the
 * intraday chart's time axis falls on.
 */
public interface TradingApi {

    @GET("api/1/market/lastTradeDate")
    Observable<LastTradeDateResult> getLastTradeDate(@Query("market") String market);
}
