/*
 * Builds daily k-line lists for k1d NORMAL queries by zipping a k-line HTTP request with a request
 * for the last 250 bs records, then copying each record's bs value onto the quote at the same
 * position from the end and tagging every quote HFQ. Every other query goes to StockDataProxy.
 * When the category's showGkp flag is set, a Gkp request then runs in the background. Its response
 * is lined up with the provider's stored quotes by calendar day, stored on the provider, and
 * announced again through notifyDataReceived. State shared between the steps lives on the
 * QuoteManager passed in as provider.
 */
package com.nortevio.stock.chart.loader;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.model.Result;
import com.nortevio.stock.chart.service.ChartServices;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.DateUtils2;
import com.fdzq.data.GkpRequest;
import com.fdzq.data.GkpResponse;
import com.fdzq.httpprovider.HttpApiFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;

public class DailyQuoteLoader extends StockDataProxy {
    
    public DailyQuoteLoader(QuoteManager provider) {
        super(provider);
    }

    @Override
    public Observable<QuoteDataList> queryQuoteData(final QueryType queryType, final LineType lineType, final FQType fqType) {
        // Only the k1d NORMAL combination is built here; every other combination falls through to
        // StockDataProxy at the end.
        if(lineType == LineType.k1d && queryType == QueryType.NORMAL) {
            provider.getFirstQuote(LineType.k1d, fqType);
            long base = 0;
            // The time text is captured once so that the bs request and the date check in the zip
            // function refer to the same day.
            final String nowText = provider.currentTime().toString();
            // zip emits only after both sources emit. The onErrorReturn below turns a failed bs
            // request into a Result with code 500 and the error message, so a bs failure alone
            // does not fail the zip.
            return Observable.zip(requestKlineHttp(lineType, fqType, base), ChartServices.getFinanceService()
                    .getBsRecords(nowText, 250, provider.category.id)
                    .onErrorReturn(new Func1<Throwable, Result<List<HashMap<String, String>>>>() {
                        @Override
                        public Result<List<HashMap<String, String>>> call(Throwable throwable) {
                            if (true) {
                                throwable.printStackTrace();
                                Result<List<HashMap<String, String>>> result = new Result<List<HashMap<String, String>>>();
                                result.code = 500;
                                result.message = throwable.getMessage();
                                return result;
                            } else {
                                throw Exceptions.propagate(throwable);
                            }
                        }
                    }), new Func2<List<QuoteData>, Result<List<HashMap<String, String>>>, List<QuoteData>>() {
                @Override
                public List<QuoteData> call(List<QuoteData> quoteDatas, Result<List<HashMap<String, String>>> result) {
                    if (quoteDatas != null) {
                        // Null entries are removed before any index is read, because the loop
                        // below dereferences every element.
                        quoteDatas.removeAll(Collections.singleton(null));
                        ChartUtil2.removeInvalidLast(quoteDatas);
                    }
                    boolean failed = !result.isSuccess();
                    // A failed bs result is tolerated only when there are no quotes or the first
                    // quote falls on today's date (date-only comparison with nowText); otherwise
                    // the stream errors instead of emitting quotes.
                    if (failed && quoteDatas != null &&
                            !quoteDatas.isEmpty() && DateTimeComparator.getDateOnlyInstance().compare(quoteDatas.get(0).tradeDate, nowText) != 0) {
                        throw Exceptions.propagate(new Exception());
                    }
                    List<HashMap<String, String>> list = result.data;
                    // Both lists are aligned from their ends: with quotes d1,d2,d3 and bs records
                    // d1..d4, the d4 record is dropped, then d3 gets d3's bs, d2 gets d2's and d1
                    // gets d1's.
                    if (quoteDatas != null && list != null && quoteDatas.size() > 0 && list.size() > 0) {
                        for (int i = 0; i < quoteDatas.size(); i++) {
                            if (i == 0) {
                                // This runs on the first pass only, so at most one trailing bs
                                // record is dropped when its date text does not contain the last
                                // quote's yyyy-MM-dd.
                                if (!list.get(list.size() - 1).get("date")
                                        .contains(quoteDatas.get(quoteDatas.size() - 1).tradeDate.toString("yyyy-MM-dd"))) {
                                    list.remove(list.size() - 1);
                                }
                            }
                            // Quotes older than the first bs record keep whatever bs they already
                            // had.
                            if (i < list.size()) {
                                quoteDatas.get(quoteDatas.size() - i - 1).bs = list.get(list.size() - i - 1).get("bs");
                            }
                            // Every quote is tagged HFQ here, whatever fqType was requested.
                            quoteDatas.get(i).fqType = FQType.HFQ.getValue();
                        }
                    }
                    if (quoteDatas != null && !quoteDatas.isEmpty()) {
                        // The Gkp merge completes asynchronously and does not delay the list
                        // returned below.
                        if (provider.category.showGkp) {
                            mergeGkpData(quoteDatas, queryType, lineType, fqType);
                        }
                    }
                    return quoteDatas;
                }
            }).map(new Func1<List<QuoteData>, QuoteDataList>() {
                @Override
                public QuoteDataList call(List<QuoteData> quoteDatas) {
                    return provider.toQuoteDataList(quoteDatas);
                }
            });
        }
        return super.queryQuoteData(queryType, lineType, fqType);
    }

    /**
     * Requests Gkp data covering the given quotes and, on a response, rebuilds the provider's Gkp
     * list with one entry per stored quote. Errors from the request are ignored, so the Gkp list
     * is then left as it was.
     */
    protected void mergeGkpData(List<QuoteData> quoteDatas, final QueryType queryType, final LineType lineType, final FQType fqType) {
        long firstTs = 0;
        long endTs = 0;
        if (quoteDatas != null && quoteDatas.size() > 0) {
            QuoteData first = quoteDatas.get(0);
            QuoteData end = quoteDatas.get(quoteDatas.size() - 1);
            // A null first or last quote leaves its bound at 0.
            firstTs = first != null ? provider.toEpochSeconds(first.tradeDate) : 0;
            endTs = end != null ? provider.toEpochSeconds(end.tradeDate) : 0;
        }

        String code = provider.getCategoryId();
        // For NORMAL and FUTURE queries the end bound is sent as 0 rather than the last quote's
        // time.
        if (queryType == QueryType.NORMAL || queryType == QueryType.FUTURE) {
            endTs = 0;
        }
        GkpRequest request = new GkpRequest(code, firstTs, endTs, 0);
        HttpApiFactory.getRjhyStockApi().queryGkpDatas(request)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((GkpResponse) o);
                    }

                    public void handleResponse(GkpResponse response) {
                        // Reads the provider's stored list for lineType and fqType, not the list
                        // that was passed to mergeGkpData.
                        List<QuoteData> quoteDatas = provider.getData(lineType, fqType);
                        List<GkpResponse.DataBean> returnList = new ArrayList<>();
                        List gkpList = provider.getGkpData();
                        boolean hasGkp = gkpList != null && !gkpList.isEmpty();
                        // When Gkp data already exists, the last gkpList.size() quotes are not
                        // rebuilt and the old entries are appended after the new ones; for
                        // example, 100 quotes and 10 old entries rebuild indexes 0 to 89.
                        int start = 0, end = quoteDatas.size();
                        if (hasGkp) {
                            end = quoteDatas.size() - gkpList.size();
                        }
                        boolean canRepeat = false;
                        // A missing response or empty data is treated as no data, so every rebuilt
                        // quote gets an empty entry carrying only its date.
                        List<GkpResponse.DataBean> responseData = response != null && response != null && response.getData() != null && !response.getData().isEmpty() ? response.getData() : null;
                        DateTime startTime = null, endTime = null;
                        if (responseData != null) {
                            canRepeat = true;
                            startTime = DateUtils2.parseCompactDate(responseData.get(0).getTradingDay());
                            endTime = DateUtils2.parseCompactDate(responseData.get(responseData.size() - 1).getTradingDay());
                        }
                        // index in responseData where the search for the next local date starts
                        int cursor = 0;
                        for (int i = start; i < end; i++) {
                            DateTime localDate = quoteDatas.get(i).tradeDate;
                            // Days are compared as year plus day of year, so a quote and a Gkp
                            // entry match on the same calendar day whatever their time of day.
                            String localYearDay = localDate.getYear() + "-" + localDate.getDayOfYear();
                            // Quotes dated before the first Gkp entry get an empty placeholder
                            // with their own date.
                            if (startTime == null || (startTime != null && localDate.isBefore(startTime))) {
                                GkpResponse.DataBean data = new GkpResponse.DataBean();
                                data.setTradingDay(localDate.toString("yyyyMMdd"));
                                returnList.add(data);
                                continue;
                            }
                            boolean canAdd = false;
                            int j = cursor;
                            // The scan starts at cursor and skips earlier entries. For entries on
                            // days 3,4,6 and quotes 3,4,5,6, day 5 stops at entry 6 and gets a
                            // placeholder, and day 6 then matches entry 6.
                            if (startTime != null && localDate.isAfter(startTime.minusDays(1)) && localDate.isBefore(endTime.plusDays(1))) {
                                for (; j < responseData.size(); j++) {
                                    GkpResponse.DataBean dataBean = responseData.get(j);
                                    DateTime tradingDay = DateUtils2.parseCompactDate(dataBean.getTradingDay());
                                    String responseDateYearDay = tradingDay.getYear() + "-" + tradingDay.getDayOfYear();
                                    if (responseDateYearDay.equals(localYearDay)) {
                                        // The matched entry takes the quote's date text, so stored
                                        // entries carry the local date format.
                                        dataBean.setTradingDay(localDate.toString("yyyyMMdd"));
                                        returnList.add(dataBean);
                                        canAdd = true;
                                        break;
                                    }
                                    if (tradingDay.isBefore(localDate)) {//推送的数据比本地数据小，丢弃
                                        continue;
                                    } else if (tradingDay.isAfter(localDate)) {//推送的数据大于了本地数据添加空数据
                                        break;
                                    }
                                }
                            }
                            // Without a match, the cursor stays where it was, so the next quote
                            // searches again from the same entry.
                            if (!canAdd) {
                                j = cursor;
                                GkpResponse.DataBean data = new GkpResponse.DataBean();
                                data.setTradingDay(localDate.toString("yyyyMMdd"));
                                returnList.add(data);
                            }
                            // After a match, the cursor sits on the matched entry; that entry is
                            // earlier than the next quote, so the next scan skips it.
                            cursor = j;
                        }
                        // A Gkp entry dated after the last stored quote is kept as one extra
                        // trailing entry.
                        if (canRepeat) {
                            GkpResponse.DataBean lastGkp = responseData.get(responseData.size() - 1);
                            QuoteData lastquoteData = quoteDatas.get(quoteDatas.size() - 1);
                            if (DateUtils2.parseCompactDate(lastGkp.getTradingDay()).isAfter(lastquoteData.tradeDate)) {
                                returnList.add(lastGkp);
                            }
                        }
                        if (hasGkp) {
                            returnList.addAll(gkpList);
                        }
                        provider.setGkpData(returnList);
                        // Listeners are notified as a HISTORY QFQ load for provider.lineType, and
                        // only when the running flag is set and quotes exist.
                        if (running && !quoteDatas.isEmpty()) {
                            provider.notifyDataReceived(
                                    quoteDatas, provider.lineType, QueryType.HISTORY, FQType.QFQ);
                        }
                    }
                });
    }
}
