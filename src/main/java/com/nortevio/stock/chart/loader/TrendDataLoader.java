/*
 * Keeps the intraday trend for one category up to date from pushed topics, and serves five-day
 * trend data over HTTP. start subscribes to the minute line, quote and info topics for the
 * category id. The listener caches the latest QuotationInfo, LongQuotation and minute line,
 * updates the category's previous close, low and high, and while active forwards the converted
 * minute line to the QuoteManager for avg and avg5d views. getQuotes merges the cached timeline or
 * latest quote into what the manager stores. fillQuote reads latestMinLine, so a minute line must
 * have arrived before a quote can be merged.
 */
package com.nortevio.stock.chart.loader;

import android.util.Log;

import com.nortevio.ngt.quotation.data.LongQuotation;
import com.nortevio.ngt.quotation.data.MinLine;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.QuotationInfo;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.ngt.quotation.socket.QuotationListener;
import com.nortevio.ngt.quotation.socket.QuotationSocket;
import com.nortevio.ngt.quotation.socket.QuotationSubscriber;
import com.nortevio.ngt.quotation.socket.TopicSubscription;
import com.nortevio.ngt.quotation.socket.TopicType;
import com.nortevio.ngt.quotation.utils.QuotationFormatter;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.LineCalculator;
import com.nortevio.stock.chart.util.QuoteDataConverter;
import com.fdzq.data.FdzqQuotation;
import com.fdzq.data.result.CxResult;
import com.fdzq.httpprovider.HttpApiFactory;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import rx.Observable;
import rx.functions.Func1;

/**
 * 只负责加载分时线的数据，即avg和avg5d
 */
public class TrendDataLoader {

    private QuoteManager dataSource;
    protected QuotationInfo quotationInfo;//详情数据
    protected LongQuotation longQuotation;
    /**
     * Set by start and cleared by stop; minute lines are still cached while inactive but are not
     * forwarded.
     */
    private boolean active;
    /**
     * Last pushed minute line; fillQuote subtracts its total volume from the quote volume.
     */
    private MinLine latestMinLine;
    /**
     * Converted minute line; null until the first minute line arrives.
     */
    private List<QuoteData> timeline;
    private TopicSubscription subscription;

    private QuotationListener minLineListener = new QuotationListener() {

        // Accepts exactly the three topics start subscribes to: ml_ plus the category id, the id
        // itself, and the id plus _i.
        @Override
        protected boolean filter(TopicType topicType, String topic) {
            return (topic.startsWith("ml_") && topic.substring("ml_".length()).equals(dataSource.category.id))
                    || topic.equals(dataSource.category.id) || topic.equals(dataSource.category.id + "_i");
        }

        // The market code is lower-cased before comparison, while the category id is compared as
        // stored.
        @Override
        protected void onQuotationInfo(QuotationInfo data) {
            super.onQuotationInfo(data);
            if (data.getMarketCode().toLowerCase().equals(dataSource.category.id)) {
                quotationInfo = data;
            }
        }

        // Besides caching the quote, its close, low and high are copied onto the category before a
        // converted quote is sent to the QuoteManager.
        @Override
        protected void onLongQuotation(LongQuotation longQuotation) {
            super.onLongQuotation(longQuotation);
            if (longQuotation.getMarketCode().toLowerCase().equals(dataSource.category.id)) {
                dataSource.category.preClose = longQuotation.close;
                dataSource.category.low = longQuotation.low;
                dataSource.category.high = longQuotation.high;
                TrendDataLoader.this.longQuotation = longQuotation;
                dataSource.onQuote(QuoteDataConverter.fromLongQuotation(TrendDataLoader.this.longQuotation));
            }
        }

        // Cached even while inactive, so the next getQuotes call uses fresh data; only avg and
        // avg5d views are notified, in FUTURE mode with BFQ.
        @Override
        protected void onMinLine(MinLine minLine) {
            super.onMinLine(minLine);
            latestMinLine = minLine;
            timeline = convertMinLine(minLine);
            if (active) {
                if (dataSource.lineType == LineType.avg || dataSource.lineType == LineType.avg5d) {
                    dataSource.notifyDataReceived(timeline, dataSource.lineType, QueryType.FUTURE, FQType.BFQ);
                }
            }
        }
    };

    public TrendDataLoader(QuoteManager quoteManager) {
        this.dataSource = quoteManager;
    }

    public void init() {
    }

    /**
     * Any earlier subscription is ended before subscribing again.
     */
    public void start() {
        active = true;
        QuotationSocket.canReconnect().addListener(minLineListener);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = QuotationSubscriber.subscribeTopics("ml_" + dataSource.category.id, dataSource.category.id, dataSource.category.id + "_i");
    }

    public void stop() {
        active = false;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        QuotationSocket.canReconnect().removeListener(minLineListener);
    }

    public void release() {
    }

    /**
     * avg is served from the cached timeline without a request; every other line type goes through
     * loadFromHttp.
     */
    public Observable<QuoteDataList> load(final QueryType queryType, final LineType lineType, final FQType fqType) {
        if (lineType == LineType.avg) {
            return Observable.just(dataSource.toQuoteDataList(timeline));
        }
        return loadFromHttp(queryType);
    }

    /**
     * NORMAL requests five days of trend data for the category's ei value, and a null data field
     * gives the empty list. Other modes return the stored avg5d series.
     */
    private Observable<QuoteDataList> loadFromHttp(final QueryType queryType) {
        if (queryType == QueryType.NORMAL) {
            Map<String, Object> params = new HashMap<>();
            params.put("Ei", dataSource.category.ei);
            params.put("DayNum", 5);
            final Observable<QuoteDataList> network = HttpApiFactory.getCaiXun99Api().getMulDayTimeDatas(params).map(new Func1<CxResult<List<FdzqQuotation>>, QuoteDataList>() {
                @Override
                public QuoteDataList call(CxResult<List<FdzqQuotation>> quotationsResult) {
                    if (quotationsResult.data != null) {
                        List<QuoteData> ops = ChartUtil2.fromQuotations(quotationsResult.data);
                        ChartUtil2.scaleVolumeAndFillPreClose(ops, null, QueryType.NORMAL);
                        return dataSource.toQuoteDataList(ops);
                    } else {
                        return dataSource.emptyQuoteDataList();
                    }
                }
            });
            return network;
        } else {
            return Observable.just(dataSource.toQuoteDataList(dataSource.getData(LineType.avg5d, FQType.BFQ)));
        }
    }

    /**
     * For avg5d, the stored series is returned as is when the timeline is empty or its first day
     * is already stored. Otherwise today's timeline is combined with the stored series through
     * LineCalculator.
     */
    public List<QuoteData> getQuotes(LineType lineType, FQType fqType) {
        if (lineType == LineType.avg5d) {
            if (timeline == null || timeline.isEmpty()) {
                return dataSource.getData(LineType.avg5d, fqType);//timeline为0时 不需要处理了
            }
            QuoteData lastData = dataSource.getLastQuote(LineType.avg5d, fqType);
            QuoteData firstData = timeline.get(0);
            if (lastData != null && DateTimeComparator.getDateOnlyInstance().compare(lastData.tradeDate, firstData.tradeDate) == 0) {
                return dataSource.getData(lineType, fqType);//已经存在了 不需要处理了
            }
            int oldLength = dataSource.getData(lineType, fqType).size();
            // When the stored series is longer than four times getDaySize plus 10, the first
            // getDaySize points are dropped before combining. Example: daySize 100 and 420 stored
            // points give subList(100, 420).
            if (oldLength > dataSource.category.getDaySize() * 4 + 10) {
                return LineCalculator.calculate(LineType.avg5d, dataSource.getData(lineType, fqType).subList(dataSource.category.getDaySize(), oldLength), timeline);
            }
            return LineCalculator.calculate(LineType.avg5d, dataSource.getData(lineType, fqType), timeline);
        } else if (lineType == LineType.avg) {
            // A suspended status gives an empty list. Otherwise leading non-positive closes are
            // filled, and the last point is merged with the cached LongQuotation when one exists.
            if (quotationInfo != null && quotationInfo.status == QuotationInfo.STATUS_SUSPENDED) {
                return new ArrayList<>();
            }
            List<QuoteData> oldData = timeline;
            fillMissingClose(oldData);
            if (oldData == null || oldData.isEmpty()) {
                return new ArrayList<>();
            }
            if (longQuotation == null) {
                return oldData;
            }
            QuoteData lastData = oldData.get(oldData.size() - 1);
            DateTimeComparator comparator = DateTimeComparator.getTimeOnlyInstance();
            // Compares time of day only: if the last point minus four hours is later than the
            // quote time, a single point built from the quote is returned.
            if (comparator.compare(lastData.tradeDate.minusHours(4), longQuotation.getDateTime()) > 0) {
                return Lists.newArrayList(QuoteDataConverter.fromLongQuotation(longQuotation));
            }
            // At 241 or more points the timeline is returned without merging.
            if (oldData.size() >= 241) {
                return oldData;
            }
            // A quote later than the end of the last point's minute becomes a new point, for
            // INDIVIDUAL types only and on a copy of the list; otherwise the last point is updated
            // in place.
            if (comparator.compare(longQuotation.getDateTime(), lastData.tradeDate.withSecondOfMinute(59)) > 0) {
                if (QuotationFormatter.getQuotationType(dataSource.category.id) == QuotationType.INDIVIDUAL) {
                    List<QuoteData> list = new ArrayList<>(oldData);
                    list.add(toQuoteData(longQuotation));
                    return list;
                }
                return oldData;
            }
            fillQuote(lastData, longQuotation);
            return oldData;
        }
        return null;
    }

    /**
     * Only the leading run of points with close at or below zero is filled with the quote close,
     * for both close and avg; the first positive close ends the loop.
     */
    private void fillMissingClose(List<QuoteData> oldData) {
        if (longQuotation == null || oldData == null || oldData.isEmpty()) {
            return;
        }
        for (QuoteData item : oldData) {
            if (item.close <= 0) {
                item.close = longQuotation.close;
                item.avg = longQuotation.close;
            } else {
                break;// 只填充开始的
            }
        }
    }

    private QuoteData toQuoteData(Quotation quotation) {
        QuoteData data = QuoteDataConverter.fromQuotation(quotation);
        fillQuote(data, quotation);
        return data;
    }

    /**
     * Volume above the minute line's total is kept as the new part. Example: volumn 250000 gives
     * 2500; with totalVolume 2300 the new part is 200, and with a larger total it is 0. close uses
     * now unless now is 0.
     */
    private void fillQuote(QuoteData data, Quotation quotation) {
        data.quotePrice = true;
        double volume = quotation.volumn / 100f;//手
        double total = latestMinLine.totalVolume;
        double newPartVolume = Math.max(volume - total, 0.0);
        data.close = (quotation.now != 0 ? quotation.now : quotation.close);
        if (QuotationFormatter.getQuotationType(dataSource.category.id) == QuotationType.INDIVIDUAL) {
            // Average is money over volumn, falling back to now when volumn is zero or the
            // quotient is zero.
            data.avg = quotation.volumn != 0 ? (float) ((quotation.money) / quotation.volumn) : 0;//avg
            data.avg = data.avg == 0 ? quotation.now : data.avg;
            data.volume = newPartVolume;
            Log.i("fixData", "volume: " + newPartVolume + ", avg" + data.avg);
        }
    }

    /**
     * Example: prices 0, 0, 10, 0, 11 keep both leading zeros and drop the zero after 10;
     * fillMissingClose then fills the leading zeros once a LongQuotation is cached.
     */
    private List<QuoteData> convertMinLine(MinLine minLine) {
        ArrayList<QuoteData> data = new ArrayList<>();
        boolean findTrade = false;
        for (MinLine.Data item : minLine.datas) {
            if (item.price > 0) {
                findTrade = true;
            } else if (findTrade) {
                continue;// 跳过成交之后价格为0的点
            }
            data.add(convertData(item));
        }
        fillMissingClose(data);
        return data;
    }

    /**
     * Takes the time of day from the point and the date from the manager's current time; a
     * negative volume becomes 0.
     */
    private QuoteData convertData(MinLine.Data data) {
        QuoteData quoteData = new QuoteData();
        quoteData.close = (float) data.price;
        quoteData.avg = (float) data.avgPrice;
        DateTime current = dataSource.currentTime();
        quoteData.tradeDate = data.getDateTime().withDate(current.getYear(), current.getMonthOfYear(), current.getDayOfMonth());
        quoteData.volume = Math.max(data.volume, 0);
        return quoteData;
    }
}
