/*
 * Static RxJava pipelines that fetch chart data through the service proxies cached by
 * ChartServices and reshape it for display. Trade details and bill lists are converted from raw
 * responses, filtered down to large trades and sorted newest first. For individual daily symbols,
 * daily candles are zipped with a factor table that fills hfqClose for each trading day; other
 * symbols get plain history candles. The daily-quote and dkfz methods go through
 * withErrorFallback, so their subscribers receive a null item instead of an error; the trade,
 * bill, minute and offset methods pass errors straight through.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.retrofit2.exception.RetrofitException;
import com.nortevio.stock.chart.model.Bill;
import com.nortevio.stock.chart.model.BillResult;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.Result;
import com.nortevio.stock.chart.model.SinaResult;
import com.nortevio.stock.chart.model.TradeDetail;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.QuotationTypeResolver;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Ordering;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class ChartRepository {

  /**
   * Emits one SinaResult per response: rows are parsed into TradeDetail, then cut down to trades
   * of volume 50 or more and ordered newest first. No error fallback is applied, so network and
   * parsing failures reach the subscriber.
   */
  public static Observable<SinaResult<List<TradeDetail>>> fetchTradeDetails(String symbol) {
    return ChartServices.getSinaTradeService().fetchTransactions(symbol)
        .map(new Func1<SinaResult<HashMap>, SinaResult<List<TradeDetail>>>() {
          @Override
          public SinaResult<List<TradeDetail>> call(SinaResult<HashMap> response) {
            return convertToTradeDetails(response);
          }

          // Status is copied across. Data stays null when the response is not successful or has no
          // "data" entry, and the next map checks for that.
          private SinaResult<List<TradeDetail>> convertToTradeDetails(SinaResult<HashMap> response) {
            SinaResult<List<TradeDetail>> result = new SinaResult<>();
            SinaResult.Result<List<TradeDetail>> resultData = new SinaResult.Result<>();
            resultData.status = response.result.status;
            if (response.isSuccess()) {
              List<List<String>> dataList = ((List) response.result.data.get("data"));
              if (dataList != null) {
                ArrayList<TradeDetail> tds = new ArrayList<>();
                // Each row is read by position: time, volume, price, trade type. A non-numeric
                // volume or price throws NumberFormatException, which fails the whole observable.
                for (List<String> value : dataList) {
                  TradeDetail td = new TradeDetail();
                  td.time = value.get(0);
                  td.volume = Long.valueOf(value.get(1));
                  td.price = Double.valueOf(value.get(2));
                  td.type = TradeDetail.Type.fromValue(value.get(3));
                  tds.add(td);

                }
                resultData.data = tds;
              }
            }
            result.result = resultData;
            return result;
          }
        })
        .map(new Func1<SinaResult<List<TradeDetail>>, SinaResult<List<TradeDetail>>>() {
          @Override
          public SinaResult<List<TradeDetail>> call(SinaResult<List<TradeDetail>> response) {
            return sortAndFilter(response);
          }

          // Only successful responses that carry data are filtered and sorted; all others pass
          // through unchanged.
          private SinaResult<List<TradeDetail>> sortAndFilter(SinaResult<List<TradeDetail>> response) {
            if (response.isSuccess() && response.result.data != null) {
              final Ordering<TradeDetail> ordering = Ordering.from(
                  new Comparator<TradeDetail>() {
                    @Override
                    public int compare(TradeDetail o1, TradeDetail o2) {
                      return compareByTime(o1, o2);
                    }

                    // Arguments are swapped so that later date-times sort first (descending
                    // order).
                    private int compareByTime(TradeDetail o1, TradeDetail o2) {
                      return o2.getDateTime().compareTo(o1.getDateTime());
                    }
                  });
              final Collection<TradeDetail> detailCollection
                  = Collections2.filter(response.result.data, new Predicate<TradeDetail>() {
                @Override
                public boolean apply(TradeDetail input) {
                  return isLargeTrade(input);
                }

                // Keeps trades with volume 50 or more: a trade of 50 stays and one of 49 is
                // dropped.
                private boolean isLargeTrade(TradeDetail input) {
                  return input.volume >= 50;
                }
              });
              // Collections2.filter returns a live filtered view; sortedCopy materialises it into
              // a new list, which replaces the original data.
              final List<TradeDetail> list = ordering.sortedCopy(detailCollection);
              response.result.data = list;
            }
            return response;
          }
        });
  }

  /**
   * Requests bills above a volume threshold sized so that one bill is worth about 1,000,000 at the
   * given price. It then keeps the large ones and sums their volumes by side.
   */
  public static Observable<SinaResult<BillResult>> fetchBillSummary(String symbol, double price) {
    // Example: price 20 gives 1000000 / 20 = 50000. The cast truncates, so price 3 gives 333333. A
    // zero or negative price sends 0 instead of dividing by it.
    long volume = price <= 0 ? 0 : (long) (1000000 / price);
    return ChartServices.getSinaTradeService().fetchBills(symbol, volume)
        .map(new Func1<SinaResult<List<Bill>>, SinaResult<BillResult>>() {
          @Override
          public SinaResult<BillResult> call(SinaResult<List<Bill>> response) {
            return convertBills(response);
          }

          private SinaResult<BillResult> convertBills(SinaResult<List<Bill>> response) {
            SinaResult<BillResult> result = new SinaResult<>();
            SinaResult.Result<BillResult> resultData = new SinaResult.Result<>();
            BillResult billResult = new BillResult();
            resultData.status = response.result.status;
            resultData.data = billResult;
            // billResult is attached even when this check fails, so subscribers get a BillResult
            // with zero volumes and no list rather than null data.
            if (response.isSuccess() && response.result != null && response.result.data != null && !response.result.data.isEmpty()) {
              Collection<Bill> bills = Collections2.filter(response.result.data, new Predicate<Bill>() {
                @Override
                public boolean apply(Bill input) {
                  return isLargeBill(input);
                }

                // Keeps bills whose value is strictly above 1,000,000. At price 20, a bill of
                // 50000 is exactly 1,000,000 and is dropped, while 50001 is kept. This check runs
                // locally, whatever threshold was sent with the request.
                private boolean isLargeBill(Bill input) {
                  return input.volume * input.price > 1000000;
                }
              });

              long buyVolume = 0L;
              long sellVolume = 0L;
              long normalVolume = 0L;
              // Each large bill counts toward exactly one total; any type other than BUY or SELL
              // goes to neutralVolume.
              for (Bill bill : bills) {
                if (bill.type == Bill.Type.BUY) {
                  buyVolume += bill.volume;
                } else if (bill.type == Bill.Type.SELL) {
                  sellVolume += bill.volume;
                } else {
                  normalVolume += bill.volume;
                }
              }
              billResult.buyVolume = buyVolume;
              billResult.sellVolume = sellVolume;
              billResult.neutralVolume = normalVolume;
              // Sorted newest first, like the trade details; sortedCopy also turns the filtered
              // view into a standalone list.
              billResult.list = Ordering.from(new Comparator<Bill>() {
                @Override
                public int compare(Bill o1, Bill o2) {
                  return comparePr(o1, o2);
                }

                private int comparePr(Bill o1, Bill o2) {
                  return o2.getDateTime().compareTo(o1.getDateTime());
                }

              }).sortedCopy(bills);
            }
            result.result = resultData;
            return result;
          }
        });
  }

  /**
   * Passes the line type's adjacent-data minutes and the requested amount to the finance service,
   * then unwraps Result.data. A null data field is emitted as null, and there is no error fallback
   * here.
   */
  public static Observable<List<QuoteData>> fetchMinuteQuotes(String symbol, LineType lineType, int amount) {
    return ChartServices.getStockService().getFinanceQuotes(symbol, lineType.minutesOfAdjacentData,
        amount).map(new Func1<Result<List<QuoteData>>, List<QuoteData>>() {
      @Override
      public List<QuoteData> call(Result<List<QuoteData>> response) {
        return extractData(response);
      }

      private List<QuoteData> extractData(Result<List<QuoteData>> response) {
        return response.data;
      }
    });
  }

  /**
   * Individual daily symbols zip their candles with the factor table so each candle gets hfqClose;
   * other symbols only get history candles with nulls removed. zip emits once both requests have
   * emitted, and an error in either becomes the fallback's null item.
   */
  public static Observable<List<QuoteData>> fetchDailyQuotes(String symbol) {
    Observable<List<QuoteData>> observable;
    if (ChartUtil2.isIndividualDaily(LineType.k1d, symbol)) {
      observable = Observable.zip(fetchDailyQuoteData(symbol), fetchPhfqFactors(symbol),
          new Func2<List<QuoteData>, List<HashMap>, List<QuoteData>>() {
            @Override
            public List<QuoteData> call(List<QuoteData> quotes, List<HashMap> factors) {
              return combineQuotes(quotes, factors);
            }

            // Null elements are stripped first because the loop below dereferences each quote.
            // Only the first factor map's "data" entry is used, keyed by the trade date formatted
            // as "_yyyy_MM_dd". A day missing from the table gets hfqClose 0. Quotes are changed
            // in place and the same list is returned.
            private List<QuoteData> combineQuotes(List<QuoteData> quotes, List<HashMap> factors) {
              if (quotes != null) {
                quotes.removeAll(Collections.singleton(null));
              }
              if (factors != null) {
                factors.removeAll(Collections.singleton(null));
              }

              if (factors != null && !factors.isEmpty()) {
                LinkedTreeMap<String, String> hfqData = (LinkedTreeMap) factors.get(0).get("data");
                if (quotes != null && !quotes.isEmpty()) {
                  for (QuoteData quote : quotes) {
                    String key = quote.tradeDate.toString("_yyyy_MM_dd");
                    String hfact = hfqData.get(key);
                    quote.hfqClose = (hfact == null ? 0f : Float.valueOf(hfact).floatValue());
                  }
                }
              }
              return quotes;
            }
          });
    } else {
      observable = ChartServices.getQuoteService().fetchHisDataKline(symbol).map(
          new Func1<List<QuoteData>, List<QuoteData>>() {
            @Override
            public List<QuoteData> call(List<QuoteData> response) {
              return removeNulls(response);
            }

            private List<QuoteData> removeNulls(List<QuoteData> quotes) {
              if (quotes != null) {
                quotes.removeAll(Collections.singleton(null));
              }
              return quotes;
            }
          });
    }
    return withErrorFallback(observable);
  }

  /**
   * Picks the candle source by quotation type: INDIVIDUAL symbols use the bscompany endpoint, all
   * others the history k-line file.
   */
  private static Observable<List<QuoteData>> fetchDailyQuoteData(String symbol) {
    QuotationType quotationType = QuotationTypeResolver.resolveQuotationType(symbol);
    if (quotationType == QuotationType.INDIVIDUAL) {
      return ChartServices.getQuoteService().fetchBsQuotes(symbol);
    } else {
      return ChartServices.getQuoteService().fetchHisDataKline(symbol);
    }
  }

  private static Observable<List<HashMap>> fetchPhfqFactors(String symbol) {
    return ChartServices.getQuoteService().fetchPhfqFactors(symbol);
  }

  /**
   * amount is sent as the offset, and the endpoint fixes duration at 1200. No null removal or
   * error fallback is applied.
   */
  public static Observable<List<QuoteData>> fetchQuotes(String symbol, int amount) {
    return ChartServices.getQuoteService().fetchBsQuotesWithOffset(symbol, amount);
  }

  /**
   * Same shape as fetchDailyQuotes, but count is passed as the duration to both the candle request
   * and the factor request.
   */
  public static Observable<List<QuoteData>> fetchDailyQuotesByCount(String symbol, int count) {
    Observable<List<QuoteData>> observable;
    if (ChartUtil2.isIndividualDaily(LineType.k1d, symbol)) {
      observable = Observable.zip(fetchDailyQuotesData(symbol, count),
          fetchPhfqFactors(symbol, count),
          new Func2<List<QuoteData>, List<HashMap>, List<QuoteData>>() {
            @Override
            public List<QuoteData> call(List<QuoteData> quotes, List<HashMap> factors) {
              return combineQuotes(quotes, factors);
            }

            // Same merge as in fetchDailyQuotes: nulls are removed and hfqClose is taken from the
            // first factor map by its "_yyyy_MM_dd" key, or set to 0 when the key is absent.
            private List<QuoteData> combineQuotes(List<QuoteData> quotes, List<HashMap> factors) {
              if (quotes != null) {
                quotes.removeAll(Collections.singleton(null));
              }
              if (factors != null) {
                factors.removeAll(Collections.singleton(null));
              }

              if (factors != null && !factors.isEmpty()) {
                LinkedTreeMap<String, String> hfqData = (LinkedTreeMap) factors.get(0).get("data");
                if (quotes != null && !quotes.isEmpty()) {
                  for (QuoteData quote : quotes) {
                    String key = quote.tradeDate.toString("_yyyy_MM_dd");
                    String hfact = hfqData.get(key);
                    quote.hfqClose = (hfact == null ? 0f : Float.valueOf(hfact).floatValue());
                  }
                }
              }
              return quotes;
            }
          });
    } else {
      observable = ChartServices.getQuoteService().fetchHisDataByDuration(symbol, count).map(
          new Func1<List<QuoteData>, List<QuoteData>>() {
            @Override
            public List<QuoteData> call(List<QuoteData> response) {
              return removeNulls(response);
            }

            private List<QuoteData> removeNulls(List<QuoteData> quotes) {
              if (quotes != null) {
                quotes.removeAll(Collections.singleton(null));
              }
              return quotes;
            }
          });
    }
    return withErrorFallback(observable);
  }

  /**
   * Count version of fetchDailyQuoteData: INDIVIDUAL symbols request bscompany and all others
   * request the history file, both with offset 0 and count as the duration.
   */
  private static Observable<List<QuoteData>> fetchDailyQuotesData(String symbol, int count) {
    QuotationType quotationType = QuotationTypeResolver.resolveQuotationType(symbol);
    if (quotationType == QuotationType.INDIVIDUAL) {
      return ChartServices.getQuoteService().fetchBsQuotesOffsetZero(symbol, count);
    } else {
      return ChartServices.getQuoteService().fetchHisDataByDuration(symbol, count);
    }
  }

  private static Observable<List<HashMap>> fetchPhfqFactors(String symbol, int count) {
    return ChartServices.getQuoteService().fetchPhfqByDuration(symbol, count);
  }

  /**
   * Only INDIVIDUAL symbols are queried, using the path segment "list=dkfz_" plus the symbol.
   * Every other symbol emits a single null item without making a request.
   */
  public static Observable<List<HashMap>> fetchDkfzList(String symbol){
    Observable<List<HashMap>> observable;
    if (QuotationTypeResolver.resolveQuotationType(symbol) == QuotationType.INDIVIDUAL){
      observable = ChartServices.getQuoteService().fetchSinaQuoteList("list=dkfz_" + symbol);
    }else{
      observable = Observable.just(null);
    }
    return withErrorFallback(observable);
  }

  // Errors are logged and turned into a null item
  private static <T> Observable<T> withErrorFallback(Observable<T> observable) {
    // onErrorReturn emits the returned value in place of the error and then completes, so the
    // stream ends after that null item.
    return observable.onErrorReturn(new Func1<Throwable, T>() {
      @Override
      public T call(Throwable throwable) {
        return handleError(throwable);
      }

      // Every path through this method prints the stack trace and returns null, so a 404 and any
      // other error reach the subscriber the same way.
      private T handleError(Throwable throwable) {
        throwable.printStackTrace();
        final boolean shouldIgnore = handle404(throwable);
        if (!shouldIgnore) {
          Observable.error(throwable);
        }
        return null;
      }

      // Recognises a 404 from both RetrofitException (through its response) and the rxjava
      // adapter's HttpException; a throwable of any other type is not ignored.
      private boolean handle404(Throwable throwable) {
        boolean ignore = false;
        if (throwable instanceof RetrofitException) {
          RetrofitException exception = ((RetrofitException) throwable);
          if (exception.getResponse().code() == 404) {
            ignore = true;
          }
        } else if (throwable instanceof HttpException) {
          HttpException httpException = ((HttpException) throwable);
          if (httpException.code() == 404) {
            ignore = true;
          }
        }
        return ignore;
      }
    });
  }

}
