/*
 * Retrofit declaration of one GET call, with ma=no fixed in its path, that sends symbol, scale and
 * datalen as query parameters and emits a Result holding a QuoteData list.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.Result;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FinanceQuoteService {
    @GET("fetch/sina/fiance?ma=no")
    Observable<Result<List<QuoteData>>> getFinanceQuotes(@Query("symbol") String symbol, @Query("scale") int scale, @Query("datalen") int datalen);
}
