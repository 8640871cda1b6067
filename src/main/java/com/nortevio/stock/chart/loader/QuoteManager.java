/*
 * Keeps one chart data provider per category id and routes each request to one of its loaders by
 * market type, plate flag and whether the id resolves to an index or an individual stock. US
 * indexes go to the index loader, and HS individual stocks to the daily loader. HK ids, plates and
 * other indexes go to the default loader. It also decides which lines are written to the database,
 * when history loads are allowed and when cached data counts as fresh. The lineType set through
 * isGkpReady labels the lists it builds.
 */
package com.nortevio.stock.chart.loader;

import com.nortevio.stock.chart.cache.ChartCaches;
import com.nortevio.stock.chart.db.KLineDataHelper;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.util.BoundedCache;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.util.QuotationTypeResolver;

import java.util.List;

import org.joda.time.Days;

import rx.Observable;

public class QuoteManager extends DataProvider2 {

    /**
     * Holds at most 15 managers, keyed by category id.
     */
    private static BoundedCache<String, QuoteManager> instances = new BoundedCache<>(15);

    /**
     * Double-checked lookup under the class lock, so concurrent callers for one id get the same
     * manager while it stays cached. If the argument is a different object, it replaces the
     * manager's category, so later routing follows the latest CategoryInfo.
     */
    public static QuoteManager getInstance(final CategoryInfo category) {
        QuoteManager quoteManager = instances.get(category.id);
        if (quoteManager == null) {
            synchronized (QuoteManager.class) {
                quoteManager = instances.get(category.id);
                if (quoteManager == null) {
                    quoteManager = new QuoteManager(category);
                    instances.put(category.id, quoteManager);
                }
            }
        }

        if (category != quoteManager.category) {
            quoteManager.category = category;
        }
        return quoteManager;
    }

    /**
     * Drops every cached manager together with the chart caches and the stored k-line rows.
     */
    public static void releaseAll() {
        instances.clear();
        ChartCaches.clear();
        KLineDataHelper.getInstance().clearAll();
    }

    private TrendDataLoader streamLoader;
    private DayQuoteLoader tickLoader;
    private MinuteQuoteLoader realtimeLoader;
    private MonthQuoteLoader fundLoader;
    private QuoteLoader minuteLoader;
    private StockDataProxy defaultLoader;
    private ChartDataLoader indexLoader;
    private DailyQuoteLoader dailyLoader;
    /**
     * Set by isGkpReady and null until then. It is read by toQuoteDataList and emptyQuoteDataList,
     * and by DailyQuoteLoader when it notifies after a Gkp merge.
     */
    protected LineType lineType;
    /** The loader startLoading started, null before. */
    private ChartLoader currentLoader;

    /** A loader of the manager: the index loader takes no socket pushes. */
    public interface ChartLoader {
        boolean isIndexLoader();
    }


    /**
     * Each of the eight loaders gets this manager as its provider.
     */
    public QuoteManager(CategoryInfo category) {
        super(category);
        streamLoader = new TrendDataLoader(this);
        tickLoader = new DayQuoteLoader(this);
        realtimeLoader = new MinuteQuoteLoader(this);
        fundLoader = new MonthQuoteLoader(this);
        minuteLoader = new QuoteLoader(this);
        defaultLoader = new StockDataProxy(this);
        indexLoader = new ChartDataLoader(this);
        dailyLoader = new DailyQuoteLoader(this);
    }

    /**
     * Returns 0 until the stream loader has quotation info.
     */
    public double getFirstSellMoney(){
        if (streamLoader!=null&&streamLoader.quotationInfo!=null) {
            return streamLoader.quotationInfo.firstSellMoney;
        }
        return 0;
    }

    public void isGkpReady(LineType lineType){
        // Only stores the line type; the list builders below use it as the key for their info.
        this.lineType = lineType;
    }

    public void subscribe2() {
        // Sina-sourced categories use the stream loader and all others use the default loader;
        // unsubscribe2 makes the same choice to release or pause.
        if (category.getQuoteSrc() == CategoryInfo.QUOTE_SINA) {
            streamLoader.init();
        } else {
            defaultLoader.onResume();
        }
    }

    public void unsubscribe2() {
        if (category.getQuoteSrc() == CategoryInfo.QUOTE_SINA) {
            streamLoader.release();
        } else {
            defaultLoader.onPause();
        }
    }

    public void startLoading() {
        // Exactly one loader is started per call, and currentLoader records it for
        // getCurrentLoader.
        if (category.type == CategoryInfo.US_TYPE
                && QuotationTypeResolver.resolve(category.id)
                == QuotationType.INDEX) {
            indexLoader.start();
            currentLoader = indexLoader;
        }else if (category.type == CategoryInfo.HS_TYPE
                && QuotationTypeResolver.resolve(category.id)
                == QuotationType.INDIVIDUAL) {
            dailyLoader.start();
            currentLoader = dailyLoader;
        } else {
            defaultLoader.start();
            currentLoader = defaultLoader;
        }
    }

    public ChartLoader getCurrentLoader() {
        return currentLoader;
    }

    public void stopLoading() {
        // The loader is chosen again from the current category rather than taken from
        // currentLoader, so it matches the one startLoading chose only while the category type and
        // id are unchanged.
        if (category.type == CategoryInfo.US_TYPE
                && QuotationTypeResolver.resolve(category.id)
                == QuotationType.INDEX) {
            indexLoader.stop();
        } else if (category.type == CategoryInfo.HS_TYPE
                && QuotationTypeResolver.resolve(category.id)
                == QuotationType.INDIVIDUAL) {
            dailyLoader.stop();
        } else {
            defaultLoader.stop();
        }
    }

    @Override
    public void onQuote(QuoteData data) {
        // HS quotes also pass through the tick loader before the superclass handles them.
        if (category.type == CategoryInfo.HS_TYPE) {
            tickLoader.loadAdjustedLines(data);
        }

        super.onQuote(data);
    }

    @Override
    protected void saveToDb(QuoteDataList quoteDataList,
                                               QueryType queryType, LineType lineType, FQType fqType) {

        // HS categories save only daily lines that are not QFQ. Indexes skip avg, avg5d, k1w and
        // k1M, and other categories skip only avg and avg5d.
        if (category.type == CategoryInfo.HS_TYPE) {
            if (ChartUtil2.isDailyType(lineType) && fqType != FQType.QFQ) {
                super.saveToDb(quoteDataList, queryType, lineType, fqType);
            }
        } else {
            if (QuotationTypeResolver.resolve(category.id)
                    == QuotationType.INDEX) {
                if (lineType != LineType.avg
                        && lineType != LineType.avg5d
                        && lineType != LineType.k1w
                        && lineType != LineType.k1M) {
                    super.saveToDb(quoteDataList, queryType, lineType, fqType);
                }
            } else {
                if (lineType != LineType.avg && lineType != LineType.avg5d) {
                    super.saveToDb(quoteDataList, queryType, lineType, fqType);
                }
            }
        }
    }

    @Override
    protected boolean canLoad(LineType lineType, QueryType queryType, FQType fqType) {
        // History loads are allowed only for HS daily lines, and then only if the superclass also
        // allows them.
        if (queryType == QueryType.HISTORY) {
            if (category.type == CategoryInfo.HS_TYPE) {
                return ChartUtil2.isDailyType(lineType) && super.canLoad(lineType, queryType, fqType);
            }
            return false;
        }
        return super.canLoad(lineType, queryType, fqType);
    }

    @Override
    protected boolean isDataFresh(LineType lineType, FQType fqType) {
        // For HK and US indexes, k1w and k1M count as fresh as soon as any data is cached. k1d is
        // judged by its latest quote, taken from memory first and then from the database.
        if ((category.type == CategoryInfo.HK_TYPE || category.type == CategoryInfo.US_TYPE)
                && QuotationTypeResolver.resolve(category.id)
                == QuotationType.INDEX) {
            if (lineType == LineType.k1w || lineType == LineType.k1M) {
                int size = getDataSize(lineType, fqType);
                return size != 0;
            }
            if (lineType == LineType.k1d) {
                QuoteData data = getLastQuote(LineType.k1d, fqType);
                if (data == null) {
                    data = KLineDataHelper.getInstance().getLatestQuoteData(this.category.id, LineType.k1d, fqType);
                }
                // A missing quote gives -1 and counts as stale; a latest quote 59 days old is
                // fresh, one 60 days old is not.
                int sub = data == null? -1 : Days.daysBetween(data.tradeDate, currentTime()).getDays();
                return sub >= 0 && sub < 60;
            }
        }
        return super.isDataFresh(lineType, fqType);
    }

    @Override
    protected Observable<QuoteDataList> fetchQuoteDataList(QueryType queryType, LineType lineType, FQType fqType) {
        // Checks run in order: HK, then US, then plate, then index. Anything left, including HS
        // individual stocks, reaches the daily loader. The index check here resolves the
        // lower-cased id.
        if (category.type == CategoryInfo.HK_TYPE) {
            return defaultLoader.queryQuoteData(queryType, lineType, fqType);
        } else if (category.type == CategoryInfo.US_TYPE) {
            if (QuotationTypeResolver.resolve(category.id)
                    == QuotationType.INDEX) {
                return indexLoader.loadData(queryType, lineType, fqType);
            } else {
                return defaultLoader.queryQuoteData(queryType, lineType, fqType);
            }
        }else if (category.isPlate) {
            return defaultLoader.queryQuoteData(queryType, lineType, fqType);
        } else if (QuotationTypeResolver.resolve(category.id.toLowerCase())
                == QuotationType.INDEX) {
            return defaultLoader.queryQuoteData(queryType, lineType, fqType);
        } else {
            return dailyLoader.queryQuoteData(queryType, lineType, fqType);
        }
    }


    @Override
    public List<QuoteData> queryQuotes(LineType lineType, FQType fqType) {
        // Same routing as fetchQuoteDataList, except that plates are checked together with HK and
        // the index check uses the id unchanged.
        if (category.type == CategoryInfo.HK_TYPE || category.isPlate) {
            return defaultLoader.getLineData(lineType, fqType);
        } else if (category.type == CategoryInfo.US_TYPE) {
            if (QuotationTypeResolver.resolve(category.id)
                    == QuotationType.INDEX) {
                return indexLoader.getQuotes(lineType, fqType);
            } else {
                return defaultLoader.getLineData(lineType, fqType);
            }
        } else if (QuotationTypeResolver.resolve(category.id)
                == QuotationType.INDEX) {
            return defaultLoader.getLineData(lineType, fqType);
        } else {
            return dailyLoader.getLineData(lineType, fqType);
        }
    }

    @Override
    protected void notifyLoadStart(LineType lineType, QueryType queryType, FQType fqType) {
        super.notifyLoadStart(lineType, queryType, fqType);
    }

    @Override
    protected void notifyDataReceived(List<QuoteData> quoteDatas, LineType lineType, QueryType queryType, FQType fqType) {
        super.notifyDataReceived(quoteDatas, lineType, queryType, fqType);
    }

    @Override
    protected String buildLoadKey(QueryType queryType, LineType lineType, FQType fqType) {
        // Joins the three values with underscores, so each query, line and adjustment combination
        // gets its own key.
        return queryType + "_" + lineType + "_" + fqType;
    }

    protected final QuoteData getLastDailyQuote() {
        // Last quote of the BFQ daily series, as ChartUtil2.lastQuote picks it.
        return ChartUtil2.lastQuote(getData(LineType.k1d, FQType.BFQ));
    }

    protected QuoteDataList toQuoteDataList(List<QuoteData> data) {
        QuoteDataList list = new QuoteDataList();
        // The info depends on lineType as last set by isGkpReady.
        list.info = getCategoryInfo(lineType);
        list.data = data;
        return list;
    }

    protected QuoteDataList emptyQuoteDataList() {
        QuoteDataList list = new QuoteDataList();
        list.info = getCategoryInfo(lineType);
        // data is left null rather than set to an empty list.
        list.data = null;
        return list;
    }


}
