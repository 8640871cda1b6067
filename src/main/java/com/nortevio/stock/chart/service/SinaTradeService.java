/*
 * Retrofit declarations for the transaction and bill endpoints used by ChartRepository. num and
 * format are fixed in each path, while the symbol and the bill volume threshold come from callers.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.Bill;
import com.nortevio.stock.chart.model.SinaResult;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SinaTradeService {

  @GET("quotes_service/api/openapi.php/CN_Transactions.getCalcTrans?num=40&format=json")
  Observable<SinaResult<HashMap>> fetchTransactions(@Query("symbol") String symbol);

  @GET("quotes_service/api/openapi.php/CN_Bill.GetBillList?num=100000")
  Observable<SinaResult<List<Bill>>> fetchBills(@Query("symbol") String symbol, @Query("volume") long volume);
}
