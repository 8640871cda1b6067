/*
 * Declares Retrofit endpoints for a minute line selected by symbol and day and for transaction
 * details filtered by a value range.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.Result;
import com.nortevio.stock.chart.model.TradeDetailResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface QuoteApi {

    /*
     *美股分时线
     */
    @GET("api/1/stock/quotes/getMGMinline")
    Observable<Result<List<QuoteData>>> getMinLine(@Query("symbol") String code, @Query("day") int day);


    /**
     * The page size is fixed at 50 in the path. The bounds are strings, and Retrofit omits a bound
     * passed as null.
     */
    @GET("api/1/stock/quotes/transaction?limit=50")
    Observable<Result<TradeDetailResult>> getTransactionDetail(@Query("symbol") String id,
                                                               @Query("minValue") String minVal,
                                                               @Query("maxValue") String maxVal);


}
