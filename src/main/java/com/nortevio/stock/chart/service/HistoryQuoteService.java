/*
 * Wraps FetchDataService's quote endpoints as RxJava Observables that emit cleaned quote lists.
 * Each response Result is checked with isSuccess, and a failure becomes an error carrying a bare
 * Exception. On success, null entries are stripped, most fetchers apply
 * ChartUtil2.removeInvalidLast, and volume is divided by 100; several fetchers also stamp each
 * QuoteData with FQType.HFQ. For scales that QuotationTypeResolver classifies as INDIVIDUAL,
 * quotes are zipped with bs records and each flag is copied onto the quote at the same index. All
 * methods are static and get the service from ChartServices.getFinanceService() on every call, and
 * they emit the Result's own list, mutated in place.
 */
package com.nortevio.stock.chart.service;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.Result;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.QuotationTypeResolver;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;

public class HistoryQuoteService {
    /**
     * Number of bars requested by every fetcher that takes no count argument; fetchQuotesAtTime
     * also uses it as the count for its bs request.
     */
    public static final int DEFAULT_COUNT = 250;

    /**
     * Requests DEFAULT_COUNT bars for symbol at scale. A failed Result becomes an error, while a
     * successful Result with null data emits null rather than an empty list.
     */
    public static Observable<List<QuoteData>> fetchQuotes(String scale, String symbol) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getQuotes(symbol, DEFAULT_COUNT, scale)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                // Nulls must be removed before scaleVolumes, which dereferences
                                // each element without checking it; passing singleton(null) makes
                                // removeAll drop every null, not just the first.
                                listResult.data.removeAll(Collections.singleton(null));
                                // Receives the list after nulls are gone, so it only ever sees
                                // real quotes.
                                ChartUtil2.removeInvalidLast(listResult.data);
                            }
                            // Sits outside the null check because scaleVolumes ignores a null list
                            // itself. Unlike the monthly and yearly fetchers, fqType is left as
                            // the response set it.
                            scaleVolumes(listResult.data);
                            return Observable.just(listResult.data);
                        } else {
                            // errorObservable returns a raw type, which lets it be returned where
                            // Observable<List<QuoteData>> is expected.
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Requests DEFAULT_COUNT bars with time's string form as the first service argument. For
     * INDIVIDUAL scales it also requests bs records the same way and merges them into the quotes;
     * other scales get only the quotes. throwOnError decides whether a failing bs request is
     * turned into a Result or left to fail the whole zip.
     */
    public static Observable<List<QuoteData>> fetchQuotesAtTime(String scale, final DateTime time, final boolean throwOnError) {
        final FetchDataService fetchDataService = ChartServices.getFinanceService();
        if (QuotationTypeResolver.resolveType(scale) == QuotationType.INDIVIDUAL) {
            Observable<Result<List<QuoteData>>> quotesObservable = fetchDataService.getHfqQuotes(time.toString(), DEFAULT_COUNT, scale);
            // onErrorReturn guards only the bs request; an error from quotesObservable still
            // reaches zip and ends the stream.
            Observable<Result<List<HashMap<String, String>>>> bsFlagObservable = fetchDataService.getBsRecords(time.toString(), DEFAULT_COUNT, scale)
                    .onErrorReturn(new Func1<Throwable, Result<List<HashMap<String, String>>>>() {
                        @Override
                        public Result<List<HashMap<String, String>>> call(Throwable throwable) {
                            // When the flag is set, a failed bs request becomes a failed result instead of an error
                            if (throwOnError) {
                                throwable.printStackTrace();
                                Result<List<HashMap<String, String>>> result = new Result<>();
                                result.code = 500;
                                result.message = throwable.getMessage();
                                return result;
                            } else {
                                // Exceptions.propagate rethrows the Throwable, wrapping checked
                                // ones in a RuntimeException, so zip receives onError just as if
                                // no handler were attached.
                                throw Exceptions.propagate(throwable);
                            }
                        }
                    });
            // zip pairs the single Result of each request, so the merge runs only once both
            // requests have answered.
            return Observable.zip(quotesObservable, bsFlagObservable, new Func2<Result<List<QuoteData>>, Result<List<HashMap<String, String>>>, List<QuoteData>>() {
                @Override
                public List<QuoteData> call(Result<List<QuoteData>> quoteResult, Result<List<HashMap<String, String>>> bsFlagResult) {
                    // Cleaning runs before the success test, so it also touches a failed Result's
                    // data. It must come before data.get(0) below, so that index 0 holds a real
                    // quote and not null.
                    if (quoteResult.data != null) {
                        quoteResult.data.removeAll(Collections.singleton(null));
                        ChartUtil2.removeInvalidLast(quoteResult.data);
                    }
                    // Missing bs flags are accepted only for empty quotes or quotes starting on the requested day
                    if (quoteResult.isSuccess() && (bsFlagResult.isSuccess() || quoteResult.data == null || quoteResult.data.isEmpty()
                            || DateTimeComparator.getDateOnlyInstance().compare(quoteResult.data.get(0).tradeDate, time) == 0)) {
                        List<QuoteData> quoteDataList = quoteResult.data;
                        List<HashMap<String, String>> bsFlags = bsFlagResult.data;
                        // If bsFlags is null the whole loop is skipped, so the quotes get neither
                        // fqType nor volume scaling.
                        if (quoteDataList != null && bsFlags != null) {
                            for (int i = 0; i < quoteDataList.size(); i++) {
                                // Flags are matched by position. Example: 250 quotes and 240 flag
                                // maps leave indexes 240 to 249 without a bs value, while all 250
                                // quotes still get fqType and a scaled volume.
                                if (i < bsFlags.size()) {
                                    // A map without a "bs" key sets bs to null, replacing whatever
                                    // value the quote response carried.
                                    quoteDataList.get(i).bs = bsFlags.get(i).get("bs");
                                }
                                quoteDataList.get(i).fqType = FQType.HFQ.getValue();
                                scaleVolume(quoteDataList.get(i));
                            }
                        }
                        return quoteDataList;
                    } else {
                        // Throwing inside the zip function makes RxJava deliver the exception
                        // through onError; the Exception, wrapped in a RuntimeException, has no
                        // message.
                        throw Exceptions.propagate(new Exception());
                    }
                }
            });
        } else {
            // Non-INDIVIDUAL scales skip the bs request; each quote that remains after cleaning is
            // marked HFQ and has its volume scaled.
            return fetchDataService.getHfqQuotes(time.toString(), DEFAULT_COUNT, scale)
                    .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                        @Override
                        public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                            if (listResult.isSuccess()) {
                                if (listResult.data != null) {
                                    listResult.data.removeAll(Collections.singleton(null));
                                    ChartUtil2.removeInvalidLast(listResult.data);
                                    for (QuoteData data : listResult.data) {
                                        data.fqType = FQType.HFQ.getValue();
                                        scaleVolume(data);
                                    }
                                }
                                return Observable.just(listResult.data);
                            } else {
                                return errorObservable();
                            }
                        }
                    });
        }
    }

    /**
     * Same pipeline as fetchQuotes, but against the weekly endpoint: volumes are scaled and fqType
     * is left untouched.
     */
    public static Observable<List<QuoteData>> fetchWeeklyQuotes(String scale, String symbol) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getWeeklyQuotes(symbol, DEFAULT_COUNT, scale)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                            }
                            scaleVolumes(listResult.data);
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Weekly-endpoint pipeline that sends the caller's count in place of DEFAULT_COUNT; a count of
     * zero or less is passed through unchecked.
     */
    public static Observable<List<QuoteData>> fetchQuotesByCount(String scale, String symbol, int count) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getWeeklyQuotes(symbol, count, scale)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                            }
                            scaleVolumes(listResult.data);
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Monthly variant. Unlike the weekly and quarterly ones, it stamps FQType.HFQ on each bar and
     * scales each element inside the null check instead of calling scaleVolumes.
     */
    public static Observable<List<QuoteData>> fetchMonthlyQuotes(String scale, String symbol) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getMonthlyQuotes(symbol, DEFAULT_COUNT, scale)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                                for (QuoteData data : listResult.data) {
                                    data.fqType = FQType.HFQ.getValue();
                                    scaleVolume(data);
                                }
                            }
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Monthly pipeline with a caller-chosen count; the cleaning, HFQ stamping and scaling match
     * fetchMonthlyQuotes.
     */
    public static Observable<List<QuoteData>> fetchMonthlyQuotesByCount(String scale, String symbol, int count) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getMonthlyQuotes(symbol, count, scale)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                                for (QuoteData data : listResult.data) {
                                    data.fqType = FQType.HFQ.getValue();
                                    scaleVolume(data);
                                }
                            }
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Quarterly variant; like the weekly one, volumes are scaled but fqType is left as received.
     */
    public static Observable<List<QuoteData>> fetchQuarterlyQuotes(String scale, String symbol) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getQuarterlyQuotes(symbol, DEFAULT_COUNT, scale)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                            }
                            scaleVolumes(listResult.data);
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Quarterly pipeline with a caller-chosen count in place of DEFAULT_COUNT.
     */
    public static Observable<List<QuoteData>> fetchQuarterlyQuotesByCount(String scale, String symbol, int count) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getQuarterlyQuotes(symbol, count, scale)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                            }
                            scaleVolumes(listResult.data);
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Yearly variant. ma is passed as the third argument, where the other fetchers pass scale, and
     * each bar is scaled and then marked HFQ.
     */
    public static Observable<List<QuoteData>> fetchYearlyQuotes(String ma, String symbol) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getYearlyQuotes(symbol, DEFAULT_COUNT, ma)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                                for (QuoteData data : listResult.data) {
                                    scaleVolume(data);
                                    data.fqType = FQType.HFQ.getValue();
                                }
                            }
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Yearly pipeline with a caller-chosen count; ma again takes the third argument position.
     */
    public static Observable<List<QuoteData>> fetchYearlyQuotesByCount(String ma, String symbol, int count) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getYearlyQuotes(symbol, count, ma)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                                for (QuoteData data : listResult.data) {
                                    scaleVolume(data);
                                    data.fqType = FQType.HFQ.getValue();
                                }
                            }
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Divides every volume by 100 in place, so 12,300 becomes 123. A null list is ignored, but a
     * null element would throw, which is why callers strip nulls first. Calling it twice on the
     * same list divides twice.
     */
    private static void scaleVolumes(List<QuoteData> quoteDataList) {
        if (quoteDataList != null) {
            for (QuoteData quoteData : quoteDataList) {
                quoteData.volume /= 100.0;
            }
        }
    }

    /**
     * Single-element form used inside the per-quote loops; a null element is skipped instead of
     * throwing.
     */
    private static void scaleVolume(QuoteData quoteData) {
        if (quoteData != null) {
            quoteData.volume /= 100.0;
        }
    }

    /**
     * Declared with a raw type so one helper can be returned from flatMap functions of any element
     * type. The Exception carries no message or cause, so subscribers can't tell one failure from
     * another.
     */
    private static Observable errorObservable() {
        return Observable.error(new Exception());
    }

    /**
     * Emits the bs record maps for symbol, with date passed as the third argument. No null
     * stripping is done, and a successful Result with null data emits null.
     */
    public static Observable<List<HashMap<String, String>>> fetchBsRecords(String date, String symbol) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getBsRecords(symbol, DEFAULT_COUNT, date)
                .flatMap(new Func1<Result<List<HashMap<String, String>>>, Observable<List<HashMap<String, String>>>>() {
                    @Override
                    public Observable<List<HashMap<String, String>>> call(Result<List<HashMap<String, String>>> hashMapResult) {
                        if (hashMapResult.isSuccess()) {
                            return Observable.just(hashMapResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Emits the first map of the latest-quote response for scale. It emits an empty HashMap
     * instead when the Result is unsuccessful, its data is null or the list is empty.
     */
    public static Observable<HashMap<String, String>> fetchLatestQuote(final String scale) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getLatestQuote(scale)
                .onErrorReturn(new Func1<Throwable, Result<List<HashMap<String, String>>>>() {
                    @Override
                    public Result<List<HashMap<String, String>>> call(Throwable throwable) {
                        return new Result<>();
                    }
                })
                .flatMap(new Func1<Result<List<HashMap<String, String>>>, Observable<HashMap<String, String>>>() {
                    @Override
                    public Observable<HashMap<String, String>> call(Result<List<HashMap<String, String>>> result) {
                        if (result.isSuccess() && result.data != null && !result.data.isEmpty()) {
                            return Observable.just(result.data.get(0));
                        } else {
                            return Observable.just(new HashMap<String, String>());
                        }
                    }
                });
    }

    /**
     * Same cleaning and scaling as fetchQuotes, but with the caller's count, and ma passed as the
     * first argument.
     */
    public static Observable<List<QuoteData>> fetchQuotesWithCount(final String scale, int count, String ma) {
        FetchDataService fetchDataService = ChartServices.getFinanceService();
        return fetchDataService.getQuotes(ma, count, scale)
                .flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                    @Override
                    public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                        if (listResult.isSuccess()) {
                            if (listResult.data != null) {
                                listResult.data.removeAll(Collections.singleton(null));
                                ChartUtil2.removeInvalidLast(listResult.data);
                            }
                            scaleVolumes(listResult.data);
                            return Observable.just(listResult.data);
                        } else {
                            return errorObservable();
                        }
                    }
                });
    }

    /**
     * Like fetchQuotesAtTime, but keyed by symbol with the caller's count, and stricter. The bs
     * request has no onErrorReturn, so its error fails the zip, and both Results must succeed.
     * Neither branch calls removeInvalidLast.
     */
    public static Observable<List<QuoteData>> fetchQuotesWithBsFlags(final String scale, int count, final String symbol) {
        final FetchDataService fetchDataService = ChartServices.getFinanceService();
        if (QuotationTypeResolver.resolveType(scale) == QuotationType.INDIVIDUAL) {
            Observable<Result<List<QuoteData>>> quotesObservable = fetchDataService.getHfqQuotes(symbol, count, scale);
            Observable<Result<List<HashMap<String, String>>>> bsFlagObservable = fetchDataService.getBsRecords(symbol, count, scale);
            return Observable.zip(quotesObservable, bsFlagObservable, new Func2<Result<List<QuoteData>>, Result<List<HashMap<String, String>>>, List<QuoteData>>() {
                @Override
                public List<QuoteData> call(Result<List<QuoteData>> quoteResult, Result<List<HashMap<String, String>>> bsFlagResult) {
                    // Unlike fetchQuotesAtTime, there is no fallback when the bs Result fails, not
                    // even for an empty quote list.
                    if (quoteResult.isSuccess() && bsFlagResult.isSuccess()) {
                        List<QuoteData> quoteDataList = quoteResult.data;
                        if (quoteDataList != null) {
                            quoteDataList.removeAll(Collections.singleton(null));
                        }
                        List<HashMap<String, String>> bsFlags = bsFlagResult.data;
                        if (quoteDataList != null && bsFlags != null) {
                            // Same positional merge as in fetchQuotesAtTime: quotes at or past
                            // bsFlags.size() get no bs, and a null bsFlags skips fqType and
                            // scaling for every quote.
                            for (int i = 0; i < quoteDataList.size(); i++) {
                                if (i < bsFlags.size()) {
                                    quoteDataList.get(i).bs = bsFlags.get(i).get("bs");
                                }
                                quoteDataList.get(i).fqType = FQType.HFQ.getValue();
                                scaleVolume(quoteDataList.get(i));
                            }
                        }
                        return quoteDataList;
                    } else {
                        throw Exceptions.propagate(new Exception());
                    }
                }
            });
        } else {
            // Non-INDIVIDUAL scales fetch quotes only; nulls are stripped, and each quote is
            // scaled and then marked HFQ.
            return fetchDataService.getHfqQuotes(symbol, count, scale).flatMap(new Func1<Result<List<QuoteData>>, Observable<List<QuoteData>>>() {
                @Override
                public Observable<List<QuoteData>> call(Result<List<QuoteData>> listResult) {
                    if (listResult.isSuccess()) {
                        if (listResult.data != null) {
                            listResult.data.removeAll(Collections.singleton(null));
                            for (QuoteData data : listResult.data) {
                                scaleVolume(data);
                                data.fqType = FQType.HFQ.getValue();
                            }
                        }
                        return Observable.just(listResult.data);
                    } else {
                        return errorObservable();
                    }
                }
            });
        }
    }
}
