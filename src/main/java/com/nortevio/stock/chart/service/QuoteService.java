/*
 * Retrofit declarations for the candle, factor and quote-list endpoints, resolved against the base
 * URL that ChartServices looks up for this interface. Query parameters fixed inside a path are
 * combined with the @Query arguments, so fetchBsQuotesOffsetZero sends offset=0 plus the caller's
 * duration.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.QuoteData;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface QuoteService {
  @GET("build/finance.sina.com.cn/realstock/company/{marketCode}/hisdata/klc_kl.js")
  Observable<List<QuoteData>> fetchHisDataKline(@Path("marketCode") String marketCode);

  @GET("proxy/finance.sina.com.cn/realstock/newcompany/{marketCode}/phfq.js")
  Observable<List<HashMap>> fetchPhfqFactors(@Path("marketCode") String marketCode);

  /**
   * marketCode fills the path segment; ChartRepository passes a whole segment, "list=dkfz_" plus
   * the symbol.
   */
  @GET("decode/hq.sinajs.cn/{marketCode}")
  Observable<List<HashMap>> fetchSinaQuoteList(@Path("marketCode") String marketCode);

  @GET("accumulate/bscompany")
  Observable<List<QuoteData>> fetchBsQuotes(@Query("symbol") String symbol);

  @GET("accumulate/bscompany?offset=0")
  Observable<List<QuoteData>> fetchBsQuotesOffsetZero(@Query("symbol") String symbol,
      @Query("duration") int duration);

  @GET("accumulate/bscompany?duration=1200")
  Observable<List<QuoteData>> fetchBsQuotesWithOffset(@Query("symbol") String symbol,
      @Query("offset") int offset);

  @GET("accumulate/bscompany?duration=400")
  Observable<List<QuoteData>> fetchBsQuotesDuration400(@Query("symbol") String symbol,
      @Query("offset") int offset);

  @GET("build/finance.sina.com.cn/realstock/company/{marketCode}/hisdata/klc_kl.js?offset=0")
  Observable<List<QuoteData>> fetchHisDataByDuration(@Path("marketCode") String marketCode,
      @Query("duration") int duration);

  @GET("accumulate/finance.sina.com.cn/realstock/newcompany/{marketCode}/phfq.js?offset=0")
  Observable<List<HashMap>> fetchPhfqByDuration(@Path("marketCode") String marketCode,
      @Query("duration") int duration);
}
