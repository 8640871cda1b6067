/*
 * Builds a day candle chart over a volume pane from quotes fetched for sh600000 and checks what
 * they show. Two quote lists, bfq and hfq, are fetched, get their pre-close filled, and are
 * combined by ChartUtil2.applyQfqFactor into the quotes used throughout. Both views share one
 * KlineGestureListener, whose page and start and end indexes are passed to each adapter before
 * setData, so the two panes cover the same window. The test then checks entry counts, the last
 * close, MA5, the buy/sell markers and a refresh that adds the last bar.
 */
package com.nortevio.stock.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.data.CandleDataSet;
import com.nortevio.stock.chart.gesture.KlineGestureListener;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.service.HistoryQuoteService;
import com.nortevio.stock.chart.util.ChartUtil2;
import com.nortevio.stock.chart.view.IndexChartView;
import com.nortevio.stock.chart.view.KlineChartView;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;
import com.nortevio.stock.chart.view.adapter.KLineChartAdapter;
import com.nortevio.tdapp.AppDriver;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The day K-line of the stock chart with forward-adjusted prices, its MA lines and the volume pane,
 * driven as the chart screen drives its views when day bars arrive: the gesture listener set to
 * the last page, the adapters given the window and the bars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StockKlineChartTest {

    @Test
    public void dayKlineWithIndexesDraws() throws Exception {
        // toBlocking().first() blocks the test thread until each Observable emits its first list.
        List<QuoteData> bfq = HistoryQuoteService.fetchQuotes("sh600000", "2024-06-07").toBlocking().first();
        List<QuoteData> hfq = HistoryQuoteService.fetchQuotesAtTime("sh600000", DateTime.parse("2024-06-07"), true)
                .toBlocking().first();
        // Both lists get their pre-close filled before applyQfqFactor combines them.
        ChartUtil2.fillPreClose(bfq, null, QueryType.NORMAL);
        ChartUtil2.fillPreClose(hfq, null, QueryType.NORMAL);
        List<QuoteData> quotes = ChartUtil2.applyQfqFactor(bfq, hfq, null);

        CategoryInfo info = new CategoryInfo();
        info.setMarketCode("sh", "600000");
        info.decimalDigits = 2;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        KlineChartView<CandleChartAdapter> kline = new KlineChartView<>(activity);
        IndexChartView<KLineChartAdapter> volume = new IndexChartView<>(activity);
        // With a height of 0 and weights 3 and 1, the candle view takes three quarters of the
        // column and the volume view one quarter: at the 900 px layout below, 675 px and 225 px.
        column.addView(kline, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3f));
        column.addView(volume, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        activity.setContentView(column);

        // One listener for both views keeps their visible window the same.
        KlineGestureListener scaleController = new KlineGestureListener();
        CandleChartAdapter klineAdapter = new CandleChartAdapter(activity);
        KLineChartAdapter indexAdapter = new KLineChartAdapter(activity);
        kline.setOnChartGestureListener(scaleController);
        klineAdapter.setCategoryInfo(info);
        kline.setChartAdapter(klineAdapter);
        volume.setOnChartGestureListener(scaleController);
        indexAdapter.setCategoryInfo(info);
        volume.setChartAdapter(indexAdapter);

        // The visible count comes from the listener's page size and must be set before resetToEnd
        // places the window at the end of the list.
        klineAdapter.setVisibleCount(scaleController.getPageSize());
        indexAdapter.setVisibleCount(scaleController.getPageSize());
        scaleController.resetToEnd(quotes.size());
        klineAdapter.setRange(scaleController.getStartIndex(), scaleController.getEndIndex());
        klineAdapter.setData(quotes, info, LineType.k1d, "DK", FQType.QFQ);
        indexAdapter.setRange(scaleController.getStartIndex(), scaleController.getEndIndex());
        indexAdapter.setData(quotes, info, LineType.k1d, "VOLUME", FQType.QFQ);
        // Waits up to 5 seconds, pumping the main looper, until both views hold chart data.
        AppDriver.waitUntil(() -> kline.getCandleData() != null && volume.getBarData() != null, Duration.ofSeconds(5));

        // Both panes must hold 66 entries. Entry 65, the last of the window, must carry the newest
        // quote's close within 0.001, which shows the window ends at the last bar.
        assertEquals(66, kline.getCandleData().getDataSetByIndex(0).getEntryCount());
        assertEquals(quotes.get(quotes.size() - 1).close,
                kline.getCandleData().getDataSetByIndex(0).getEntryForIndex(65).getClose(), 0.001);
        // MA5 must have values for more than 60 of the 66 candles.
        assertTrue(kline.getLineData().getDataSetByLabel("MA5", false).getEntryCount() > 60);
        assertEquals(66, volume.getBarData().getDataSetByIndex(0).getEntryCount());
        // Measuring and laying out gives the views a 720 px width, and the loop below expects each
        // candle's xochl[0] inside it.
        column.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        column.layout(0, 0, 720, 900);
        AppDriver.screenshot(activity, new File("target/start/stock-day-kline.png"));

        // Under DK the candle renderer marks where the held buy/sell state turns: Buy to "1", Sell to "0".
        CandleDataSet candles = kline.getCandleData().getDataSetByIndex(0);
        // At least one Buy and one Sell marker must appear.
        int buys = 0;
        int sells = 0;
        // The loop starts at 1, as each entry is compared with the one before; the first entry is
        // not checked.
        for (int i = 1; i < candles.getEntryCount(); i++) {
            QuoteData quote = (QuoteData) candles.getEntryForIndex(i).getData();
            QuoteData before = (QuoteData) candles.getEntryForIndex(i - 1).getData();
            // A turn needs both bs values present and different. For example, "0" then "1" expects
            // Buy, "1" then "0" expects Sell, "1" then "1" expects Normal, and a null on either
            // side also expects Normal.
            boolean turned = before.bs != null && quote.bs != null && !quote.bs.equals(before.bs);
            assertEquals(!turned ? QuoteData.BsType.Normal : "1".equals(quote.bs) ? QuoteData.BsType.Buy : QuoteData.BsType.Sell,
                    quote.bsType);
            buys += quote.bsType == QuoteData.BsType.Buy ? 1 : 0;
            sells += quote.bsType == QuoteData.BsType.Sell ? 1 : 0;
            // Each checked candle's xochl[0] must lie strictly between 0 and the 720 px width.
            assertTrue(quote.xochl[0] > 0 && quote.xochl[0] < 720);
        }
        assertTrue(buys > 0 && sells > 0);

        // A CBX chart keeps its source through live refreshes: the week line set without its last
        // bar takes that bar from the refresh.
        scaleController.resetToEnd(quotes.size() - 1);
        klineAdapter.setRange(scaleController.getStartIndex(), scaleController.getEndIndex());
        // subList leaves out the last quote, so the chart first holds one bar fewer than quotes.
        klineAdapter.setData(quotes.subList(0, quotes.size() - 1), info, LineType.k1w, "CBX", FQType.QFQ);
        // The listener is told of the full size before setRange, so its end index covers the bar
        // that the refresh adds.
        scaleController.onDataAppended(quotes.size());
        klineAdapter.setRange(scaleController.getStartIndex(), scaleController.getEndIndex());
        klineAdapter.refreshData(quotes, info, LineType.k1w, "CBX", FQType.QFQ);
        // After the refresh, the adapter's active data must hold every quote, the missing bar
        // included.
        assertEquals(quotes.size(), klineAdapter.getActiveDatas().size());
    }
}
