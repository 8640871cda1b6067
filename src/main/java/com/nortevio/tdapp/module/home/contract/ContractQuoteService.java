/*
 * Supplies chart bars for one contract by keeping a single live quote-socket K-line subscription,
 * and for line types that are not K-line types it also fetches average-line data over HTTP.
 * getTodayKLineData first starts the average request when the line type needs it. It then calls
 * getKLineData, which turns off any stored subscription whose market, instrument or period
 * differs, saves the new key and returns an Observable of pushed frames converted to
 * QuoteDataList. The stored SubscriptionKey is the shared state: the push filter compares each
 * frame against it, and destroy sends SubOff for it and clears it. Average results reach listeners
 * as AverageEvent on EventBus, never through the returned Observable.
 */
package com.nortevio.tdapp.module.home.contract;

import androidx.annotation.NonNull;

import com.nortevio.chart.data.Category;
import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.dataProvider.ChartQuoteDataProvider;
import com.nortevio.chart.model.AverageQuoteData;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.QuoteDataList;
import com.nortevio.chart.service.BaseQuoteService;
import com.nortevio.chart.util.BigDecimalUtil;
import com.nortevio.logutil.YtxLog;
import com.nortevio.quotation.ContractTimeUtil;
import com.nortevio.quotation.ContractVO;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.quotation.SocketEvent;
import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.RetrofitManager;
import com.nortevio.tdapp.http.config.FServerDomainType;
import com.nortevio.tdapp.http.data.AvgApi;
import com.nortevio.tdapp.http.data.FreeGateResult;
import com.nortevio.tdapp.module.contract.detail.gson.GsonProvider;
import com.nortevio.tdapp.module.home.event.AverageEvent;
import com.nortevio.tdapp.module.quote.QuoteFacade;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import quote.KlineOuterClass;
import quote.Service;

import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class ContractQuoteService extends BaseQuoteService {
    private static final String TAG = ContractQuoteService.class.getName();
    /**
     * Key of the one active K-line subscription. It is null before the first request and after
     * destroy, and each getKLineData call overwrites it, so only the latest request counts as
     * current.
     */
    private SubscriptionKey subscription;

    public ContractQuoteService() {
    }

    @Override
    public Observable<QuoteDataList> getTodayKLineData(String market, String instrument, LineType line, long beginTime) {
        // toPeriodType yields null for a null or unsupported line type, and that null is passed on
        // unchanged.
        Service.PeriodType period = toPeriodType(line);
        // The average request starts before the socket subscription and runs on its own, so its
        // result and the returned bars arrive independently.
        loadAverageLine(market, instrument, line);
        return getKLineData(market, instrument, period, beginTime);
    }

    @Override
    public Observable<QuoteDataList> getTodayKLineData(String market, String instrument, LineType line) {
        Service.PeriodType period = toPeriodType(line);
        loadAverageLine(market, instrument, line);
        return getKLineData(market, instrument, period, 0);
    }

    /**
     * Requests average-line data using the time of the last cached average point as endTime and
     * posts the outcome on EventBus. Example: a last point at 1,700,000,000,000 ms gives endTime
     * 1,700,000,000 s, while an empty cache leaves endTime null and marks the event as the first
     * load.
     */
    private void loadAverageLine(String market, String instrument, LineType line) {
        if (LineType.isKlineType(line)) {
            return;
        }

        ChartQuoteDataProvider quoteData = ChartQuoteDataProvider.getInstance(Category.formatCategoryIdFrom(market, instrument));
        List<QuoteData> averageData = quoteData.getAverageData();
        Long endTime = null;
        if (!averageData.isEmpty()) {
            QuoteData quoteData1 = averageData.get(averageData.size() - 1);
            // Milliseconds are divided by 1000 because the request takes seconds.
            endTime = quoteData1.tradeDate.getMillis() / 1000;
        }
        GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(GsonProvider.getGson());
        RetrofitManager.getInstance()
                .createService(FServerDomainType.FREE_GATE_AVG, AvgApi.class, gsonConverterFactory)
                .getAverages(market, instrument, endTime)
                .zipWith(Observable.just(endTime == null), new BiFunction<FreeGateResult<AverageQuoteData>, Boolean, AverageEvent>() {
                    @Override
                    public AverageEvent apply(FreeGateResult<AverageQuoteData> averageQuoteDataResult, Boolean isFirst) throws Exception {
                        // A null or empty response still produces an event, with a fresh
                        // AverageQuoteData and isFirst forced to false, so listeners hear back
                        // either way.
                        if (averageQuoteDataResult == null || averageQuoteDataResult.getData() == null
                                || averageQuoteDataResult.getData().getData() == null
                                || averageQuoteDataResult.getData().getData().isEmpty()) {
                            return new AverageEvent(new AverageQuoteData(), false);
                        } else {
                            return new AverageEvent(averageQuoteDataResult.getData(), isFirst);
                        }
                    }
                })
                .subscribe(new HttpResultObserver<AverageEvent>() {
                    @Override
                    protected void onSuccess(AverageEvent averageEvent) {
                        postAverageEvent(averageEvent);
                    }

                    // A null event is ignored; any other event goes to the default EventBus.
                    protected void postAverageEvent(AverageEvent averageEvent) {
                        if (averageEvent == null) {
                            return;
                        }
                        EventBus.getDefault().post(averageEvent);
                    }
                });
    }

    /**
     * Sends SubOff for the stored key with begin and end time 0, then clears it. With nothing
     * stored this does nothing, so repeated calls are harmless.
     */
    @Override
    public void destroy() {
        if (subscription == null) {
            return;
        }

        unsubscribeKLine(QuoteCmd.KLINE,
                subscription.market, subscription.instrument, Service.SubType.SubOff, subscription.periodType, 0, 0);
        subscription = null;
    }

    /**
     * Each pushed frame is checked against the stored key. A matching frame, or any frame when no
     * key is stored, gets a SubOn and is converted. Any other frame turns its own subscription
     * off and is dropped.
     */
    private Observable<QuoteDataList> subscribeKLine(QuoteCmd quoteCmd, String market, String instrument, Service.SubType subType,
                                                     Service.PeriodType period, long beginTime, long endTime) {
        // The request goes out with SubNone for the given time range, and the flatMap below runs
        // once per pushed frame.
        return QuoteFacade.getInstance().observeInfos(quoteCmd, subType, buildContracts(instrument, market), period, beginTime, endTime)
                .flatMap(new Function<SocketEvent.SocketContent, Observable<QuoteDataList>>() {
                    @Override
                    public Observable<QuoteDataList> apply(SocketEvent.SocketContent content) throws Exception {
                        // The stored key is read when each frame arrives, not when this Observable
                        // was built. Example: after a switch from Min1 to Min5, a late Min1 frame
                        // fails the match, gets SubOff and is dropped.
                        if (subscription == null || isSameSubscription(content.market, content.instrument, content.periodType)) {
                            unsubscribeKLine(QuoteCmd.KLINE, content.market, content.instrument, Service.SubType.SubOn, content.periodType, 0, 0);
                            // Conversion uses the market and instrument this Observable was
                            // created with, not the frame's, to look up the category.
                            return Observable.just(toQuoteDataList(content, market, instrument));
                        }

                        unsubscribeKLine(QuoteCmd.KLINE, content.market, content.instrument, Service.SubType.SubOff, content.periodType, 0, 0);
                        return Observable.<QuoteDataList>empty();
                    }
                });
    }

    /**
     * Only valid while subscription is non-null, which is why callers check for null first. All
     * three fields must be equal.
     */
    private boolean isSameSubscription(String market, String instrument, Service.PeriodType period) {
        return market.equals(subscription.market) && instrument.equals(subscription.instrument) && period.equals(subscription.periodType);
    }

    /**
     * Sends whatever subType it is given, SubOn as well as SubOff, through subscribeInfos, and
     * returns nothing.
     */
    private void unsubscribeKLine(QuoteCmd quoteCmd, String market, String instrument, Service.SubType subType,
                                  Service.PeriodType period, long beginTime, long endTime) {
        QuoteFacade.getInstance().subscribeInfos(quoteCmd, subType, buildContracts(instrument, market), period, beginTime, endTime);
    }

    /**
     * Casts the frame payload to a list of Kline and builds one QuoteData per bar in the same
     * order, under an empty CategoryInfo.
     */
    @NonNull
    public static QuoteDataList toQuoteDataList(SocketEvent.SocketContent content, String lastMarket, String lastInstrument) {
        List<KlineOuterClass.Kline> klines = (List<KlineOuterClass.Kline>) content.data;
        YtxLog.debug("----getQuoteDataList: receive data:" + klines.size());
        QuoteDataList infos = new QuoteDataList();
        infos.info = new CategoryInfo();
        infos.data = new ArrayList<>();
        Category category = CategoryProvider.getCategory(lastMarket, lastInstrument);
        // A trading unit of 0 is treated as 1, so the average divisor is not zeroed by the unit
        // alone.
        int tradingUnit = category.getTradingUnit() == 0 ? 1 : category.getTradingUnit();
        for (KlineOuterClass.Kline k : klines) {
            fillQuoteData(k, infos, category, tradingUnit);
        }
        // The full result of every frame is serialized to JSON, only for the debug log.
        YtxLog.debug("----getQuoteDataList:" + new Gson().toJson(infos));
        return infos;
    }

    /**
     * Prices and amount are narrowed to float. Volume is copied as returned.
     */
    private static void fillQuoteData(KlineOuterClass.Kline k, QuoteDataList infos, Category category, int tradingUnit) {
        QuoteData info = new QuoteData();
        info.tradingDay = ContractTimeUtil.convertUnixTimeToDateTime(k.getTradingDay());
        info.tradeDate = ContractTimeUtil.convertUnixTimeToDateTime(k.getTime());
        info.high = (float) k.getHigh();
        info.open = (float) k.getOpen();
        info.low = (float) k.getLow();
        info.close = (float) k.getClose();
        info.volume = k.getVolume();
        info.amount = (float) k.getAmount();
        //avg = amount/(volume*tradingUnit)
        if (info.amount != 0) {
            info.avg = (float) BigDecimalUtil.div(info.amount, info.volume * tradingUnit, category.getDecimalDigits());
        }
        infos.data.add(info);
    }


    /**
     * Wraps the instrument and market in a one-element list, with an empty string as the first
     * ContractVO argument.
     */
    @NonNull
    private List<ContractVO> buildContracts(String instrument, String market) {
        List<ContractVO> contractIds = new ArrayList<>();
        contractIds.add(new ContractVO("", instrument, market));
        return contractIds;
    }

    /**
     * The old key must get SubOff before saveSubscription runs, because saving overwrites the same
     * key object and the old values would be lost.
     */
    private Observable<QuoteDataList> getKLineData(String market, String instrument, Service.PeriodType period, long beginTime) {
        if (subscription != null && !isSameSubscription(market, instrument, period)) {
            unsubscribeKLine(QuoteCmd.KLINE, subscription.market, subscription.instrument, Service.SubType.SubOff, subscription.periodType, 0, 0);
        }
        saveSubscription(market, instrument, period);
        // The end time comes from ContractTimeUtil.geMaxEndTime, so only the start of the range
        // comes from the caller.
        return subscribeKLine(QuoteCmd.KLINE, market, instrument, Service.SubType.SubNone,
                period,
                beginTime, ContractTimeUtil.geMaxEndTime());
    }

    /**
     * Reuses the existing key object, so running flatMap filters see the new values straight away.
     */
    private void saveSubscription(String market, String instrument, Service.PeriodType period) {
        if (subscription == null) {
            subscription = new SubscriptionKey();
        }
        subscription.market = market;
        subscription.instrument = instrument;
        subscription.periodType = period;
    }

    /**
     * Both avg and k1m map to Min1. A null input returns null quietly, while an unsupported type
     * logs an error and returns null.
     */
    private Service.PeriodType toPeriodType(LineType lineType) {
        if (lineType == null) {
            return null;
        }
        YtxLog.debug("-----period=" + lineType);
        if (lineType == LineType.avg) {
            return Service.PeriodType.Min1;
        } else if (lineType == LineType.k1m) {
            return Service.PeriodType.Min1;
        } else if (lineType == LineType.k5m) {
            return Service.PeriodType.Min5;
        } else if (lineType == LineType.k15m) {
            return Service.PeriodType.Min15;
        } else if (lineType == LineType.k30m) {
            return Service.PeriodType.Min30;
        } else if (lineType == LineType.k60m) {
            return Service.PeriodType.Min60;
        } else if (lineType == LineType.k120m) {
            return Service.PeriodType.Min120;
        } else if (lineType == LineType.k180m) {
            return Service.PeriodType.Min180;
        } else if (lineType == LineType.k240m) {
            return Service.PeriodType.Min240;
        } else if (lineType == LineType.k1d) {
            return Service.PeriodType.Day;
        } else if (lineType == LineType.k1w) {
            return Service.PeriodType.Week;
        } else if (lineType == LineType.k1M) {
            return Service.PeriodType.Month;
        }
        YtxLog.error("lineType：" + lineType + " not support");
        return null;
    }

    /**
     * Min1 maps to avg, never to k1m, so k1m converted to a period and back comes out as avg. Null
     * input or an unknown period returns null.
     */
    public static LineType toLineType(Service.PeriodType period) {
        if (period == null) {
            return null;
        }
        YtxLog.debug("-----period=" + period);
        LineType lineType = LineType.avg;
        if (period == Service.PeriodType.Min1) {
            return lineType;
        } else if (period == Service.PeriodType.Min5) {
            return LineType.k5m;
        } else if (period == Service.PeriodType.Min15) {
            return LineType.k15m;
        } else if (period == Service.PeriodType.Min30) {
            return LineType.k30m;
        } else if (period == Service.PeriodType.Min60) {
            return LineType.k60m;
        } else if (period == Service.PeriodType.Min120) {
            return LineType.k120m;
        } else if (period == Service.PeriodType.Min180) {
            return LineType.k180m;
        } else if (period == Service.PeriodType.Min240) {
            return LineType.k240m;
        } else if (period == Service.PeriodType.Day) {
            return LineType.k1d;
        } else if (period == Service.PeriodType.Week) {
            return LineType.k1w;
        } else if (period == Service.PeriodType.Month) {
            return LineType.k1M;
        }
        YtxLog.error("lineType：" + period + " not support");
        return null;
    }

    /**
     * Mutable holder compared field by field in isSameSubscription. It has no equals of its own.
     */
    private static class SubscriptionKey {
        protected String market;
        protected String instrument;
        protected Service.PeriodType periodType;
    }
}
