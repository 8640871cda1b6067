/*
 * Retrofit declaration of one GET call that sends a symbol query parameter and emits the parsed
 * SinaResult wrapping an Amount list as an RxJava Observable.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.SinaResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface AmountService {

    @GET("stock/api/openapi.php/StockService.getAmountBySymbol")
    Observable<SinaResult<List<Amount>>> getAmountBySymbol(@Query("symbol") String symbol);
}
