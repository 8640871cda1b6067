package com.nortevio.tdapp.module.contract.detail.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.view.KlineChartView;
import com.nortevio.domain.StandInServer;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.QuoteTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import quote.MinOuterClass.Min;
import quote.Service.ResponseMin;

/**
 * The contract detail's chart, from the launcher: a contract tapped in the quote tab
 * opens its detail with today's minutes (price, average, volume), then its day K-line; the MA
 * settings, and the chart in landscape and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContractChartJobsTest {
    private static final Duration WAIT = Duration.ofSeconds(15);

    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.finishAll();
    }

    @Test
    public void tappedContractOpensItsChartWithItsBars() throws Exception {
        Activity detail = QuoteTab.openDetail(driver, "黄金延期");
        assertTrue(detail instanceof ChartDetailActivity);
        assertTrue(driver.tap(detail, "分时"));
        AppDriver.waitUntil(() -> count(detail.findViewById(R.id.chart_avg_view), 1) > 0, WAIT);
        CombinedChart avg = detail.findViewById(R.id.chart_avg_view);
        // the price and its average over the trading day's minutes so far, and their volume
        int minutes = count(avg, 0);
        assertEquals(minutes, count(avg, 1));
        assertEquals(minutes, count(detail.findViewById(R.id.avg_volume_chart_view), 0));
        drawsTheMarketsMinutes(avg, "SSGE", "Au%28T%2BD%29");
        AppDriver.screenshot(detail, new File("target/jobs/detail-minutes.png"));

        assertTrue(driver.tap(detail, "日K"));
        AppDriver.waitUntil(() -> detail.findViewById(R.id.chart_module_kline_chart_view) != null, WAIT);
        KlineChartView kline = detail.findViewById(R.id.chart_module_kline_chart_view);
        AppDriver.waitUntil(() -> kline.getCandleData() != null && kline.getCandleData().getDataSetByIndex(0).getEntryCount() > 20, WAIT);
        int last = kline.getCandleData().getDataSetByIndex(0).getEntryCount() - 1;
        long days = (kline.getQuoteData(last).tradeDate.getMillis() - kline.getQuoteData(last - 1).tradeDate.getMillis()) / 86_400_000L;
        assertTrue(days >= 1 && days <= 3);
        AppDriver.screenshot(detail, new File("target/jobs/detail-days.png"));

        // the main index's settings: MA1 one bar longer, kept, and the MA line and labels follow it
        assertTrue(driver.tap(detail, "btn_index_setting"));
        assertTrue(driver.tap(detail, "+"));
        AppDriver.screenshot(detail, new File("target/jobs/detail-ma-settings.png"));
        assertTrue(driver.tap(detail, "确定"));
        assertTrue(driver.tap(detail, "周K") && driver.tap(detail, "日K"));
        AppDriver.waitUntil(() -> kline.getCandleData().getDataSetByIndex(0).getEntryCount() > 20 && period(kline) >= 1440, WAIT);
        int end = kline.getCandleData().getDataSetByIndex(0).getEntryCount() - 1;
        float sum = 0;
        for (int i = end - 5; i <= end; i++) {
            sum += kline.getQuoteData(i).close;
        }
        assertEquals(sum / 6, kline.getLineData().getDataSetByIndex(0).getEntryForXIndex(end).getVal(), 0.01);
        AppDriver.screenshot(detail, new File("target/jobs/detail-ma6.png"));
        assertTrue(AppDriver.texts(detail).contains("(6,10,20)"));

        // full screen and turned: the day K-line stays, 15分 draws its bars with the MA labels;
        // 竖屏 turns back to the 15-minute K-line with its index tabs
        assertTrue(driver.tap(detail, "iv_to_landscape"));
        driver.turn(detail);
        assertTrue(AppDriver.texts(detail).contains("竖屏") && kline.isShown());
        assertTrue(driver.tap(detail, "15分"));
        AppDriver.waitUntil(() -> kline.getCandleData().getDataSetByIndex(0).getEntryCount() > 20 && period(kline) == 15, WAIT);
        AppDriver.screenshot(detail, new File("target/jobs/detail-landscape.png"));
        assertTrue(kline.isShown() && AppDriver.texts(detail).contains("MA1:") && !AppDriver.texts(detail).contains("价格:"));
        assertTrue(driver.tap(detail, "竖屏"));
        driver.turn(detail);
        driver.idle(Duration.ofSeconds(1));
        AppDriver.screenshot(detail, new File("target/jobs/detail-portrait.png"));
        assertTrue(kline.isShown() && period(kline) == 15 && AppDriver.texts(detail).contains("15分"));
        assertTrue(detail.findViewById(R.id.horizontal_main_index_container).isShown());
    }

    /** A contract whose session opens before 08:00 China time (伦敦银, at 06:00) draws today's minutes too. */
    @Test
    public void earlyOpeningContractDrawsItsMinutes() throws Exception {
        Activity main = QuoteTab.open(driver);
        assertTrue(driver.tap(main, "国际数据"));
        AppDriver.waitUntil(() -> AppDriver.texts(main).contains("伦敦银"), WAIT);
        assertTrue(driver.tap(main, "伦敦银"));
        Activity detail = driver.current(main);
        assertTrue(driver.tap(detail, "分时"));
        drawsTheMarketsMinutes(detail.findViewById(R.id.chart_avg_view), "GOLD", "XAG");
        AppDriver.screenshot(detail, new File("target/jobs/detail-minutes-xag.png"));
    }

    /** The price line comes to follow the market's minute points to the latest one, within the y axis. */
    private static void drawsTheMarketsMinutes(CombinedChart avg, String market, String inst) {
        AppDriver.waitUntil(() -> followsTheMarket(avg, market, inst), WAIT);
        float latest = avg.getData().getDataSetByIndex(0).getEntryForIndex(count(avg, 0) - 1).getVal();
        assertTrue(latest >= avg.getAxisLeft().mAxisMinimum && latest <= avg.getAxisLeft().mAxisMaximum);
    }

    /** The shortest time between two bars of the K-line, in minutes: its period. */
    private static long period(KlineChartView kline) {
        long period = Long.MAX_VALUE;
        for (int i = 1; i < kline.getCandleData().getDataSetByIndex(0).getEntryCount(); i++) {
            period = Math.min(period, (kline.getQuoteData(i).tradeDate.getMillis() - kline.getQuoteData(i - 1).tradeDate.getMillis()) / 60_000L);
        }
        return period;
    }

    /** Whether the price line holds the stand-in market's minute points of today, each at its time (the last may still move). */
    private static boolean followsTheMarket(CombinedChart chart, String market, String inst) {
        List<Min> mins;
        try (InputStream in = new URL(StandInServer.url("http://history.quote.example/v1/http?servicetype=MIN&resptype=PB"
                + "&market=" + market + "&inst=" + inst)).openStream()) {
            mins = ResponseMin.parseFrom(in).getMinDataList();
        } catch (IOException e) {
            return false;
        }
        if (count(chart, 0) != mins.size()) {
            return false;
        }
        for (int i = 0; i < mins.size(); i++) {
            Entry point = chart.getData().getDataSetByIndex(0).getEntryForIndex(i);
            if (((QuoteData) point.getData()).tradeDate.getMillis() != mins.get(i).getTime() * 1000
                    || (i < mins.size() - 1 && Math.abs(point.getVal() - mins.get(i).getPrice()) > 1e-3)) {
                return false;
            }
        }
        return true;
    }

    /** The entries of the chart's data set {@code index}, 0 while it has none. */
    private static int count(CombinedChart chart, int index) {
        return chart == null || chart.getData() == null || chart.getData().getDataSetCount() <= index
                ? 0 : chart.getData().getDataSetByIndex(index).getEntryCount();
    }
}
