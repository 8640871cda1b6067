package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.Result;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The finance gateway's K-line feeds (the endpoints of FinanceApi) under the names the history
 * loaders call: the last {@code limit} bars up to {@code date} of a stock, unadjusted (getQuotes,
 * the weekly, monthly, quarterly and yearly bars) or backward adjusted (getHfqQuotes), the day's
 * buy/sell flags, and the latest quote.
 */
public interface FetchDataService {

    @GET("day/no/finance?finance=DAY_NO_FINANCE")
    Observable<Result<List<QuoteData>>> getQuotes(@Query("date") String date, @Query("limit") int limit,
                                                  @Query("stock") String stock);

    @GET("day/post/finance?finance=DAY_POST_FINANCE")
    Observable<Result<List<QuoteData>>> getHfqQuotes(@Query("date") String date, @Query("limit") int limit,
                                                     @Query("stock") String stock);

    @GET("day/bs/finance?finance=DAY_BS_FINANCE")
    Observable<Result<List<HashMap<String, String>>>> getBsRecords(@Query("date") String date, @Query("limit") int limit,
                                                                   @Query("stock") String stock);

    @GET("week/no/finance?finance=WEEK_NO_FINANCE")
    Observable<Result<List<QuoteData>>> getWeeklyQuotes(@Query("date") String date, @Query("limit") int limit,
                                                        @Query("stock") String stock);

    @GET("month/no/finance?finance=MONTH_NO_FINANCE")
    Observable<Result<List<QuoteData>>> getMonthlyQuotes(@Query("date") String date, @Query("limit") int limit,
                                                         @Query("stock") String stock);

    @GET("quarter/no/finance?finance=QUARTER_NO_FINANCE")
    Observable<Result<List<QuoteData>>> getQuarterlyQuotes(@Query("date") String date, @Query("limit") int limit,
                                                           @Query("stock") String stock);

    @GET("year/no/finance?finance=YEAR_NO_FINANCE")
    Observable<Result<List<QuoteData>>> getYearlyQuotes(@Query("date") String date, @Query("limit") int limit,
                                                        @Query("stock") String stock);

    @GET("day/bs/nowFinance")
    Observable<Result<List<HashMap<String, String>>>> getLatestQuote(@Query("stock") String stock);
}
