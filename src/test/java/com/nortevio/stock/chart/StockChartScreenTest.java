package com.nortevio.stock.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.activeandroid.ActiveAndroid;
import com.nortevio.stock.chart.loader.QuoteManager;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.AvgVolumnChartView;
import com.nortevio.stock.chart.view.IndexChartView;
import com.nortevio.stock.chart.view.KlineChartView;
import com.nortevio.domain.StandInServer;
import com.nortevio.tdapp.AppDriver;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stock chart screens, each added to a host as a caller would add it (newInstance): the
 * intraday chart (AvgChartFragment), whose minute line of the live day comes over the fdzq quote
 * feed (the minutes pushed after the first, empty load) with the volume under it and the detail
 * panel beside it, where a long press highlights the minute under the finger; and the chart
 * with its line type bar (ChartFragment2), whose day K-line comes from the fdzq K-line service
 * with its index chart under it. The host opens the K-line cache's database (ActiveAndroid) first,
 * as a host application of the chart module does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-xhdpi")
public class StockChartScreenTest {

    private ActivityController<FragmentActivity> host;

    /** The host goes away as a screen does: the charts stop their feeds, and the host releases their data. */
    @After
    public void closeHost() {
        host.pause().stop().destroy();
        QuoteManager.releaseAll();
        ActiveAndroid.dispose();
    }

    @Test
    public void minuteLineDrawnFromTheQuoteFeed() throws Exception {
        // the stand-in's live day opens again, so that minutes are left to push however long the run has been
        HttpURLConnection reopen = (HttpURLConnection) new URL(
                "http://" + StandInServer.HOST + ":" + StandInServer.httpPort() + "/stubserver/stock/reopen").openConnection();
        reopen.setRequestMethod("POST");
        assertEquals(200, reopen.getResponseCode());
        CategoryInfo info = new CategoryInfo();
        info.setMarketCode("sh", "600000");
        info.name = "样本银行";
        info.exchange = "SHA";
        info.decimalDigits = 2;
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        ActiveAndroid.initialize(activity.getApplication());
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), AvgChartFragment.newInstance(info)).commitNow();

        AvgChartView price = activity.findViewById(R.id.chart_avg_view);
        AvgVolumnChartView volume = activity.findViewById(R.id.avg_volumn_chart_view);
        AppDriver.waitUntil(() -> price.getData() != null && price.getData().getEntryCount() > 100, Duration.ofSeconds(20));
        assertTrue(volume.getData() != null && volume.getData().getEntryCount() > 100);
        int shown = price.getData().getEntryCount();
        AppDriver.waitUntil(() -> price.getData().getEntryCount() > shown, Duration.ofSeconds(10));
        AppDriver.screenshot(activity, new File("target/start/stock-avg-chart.png"));

        // A long press highlights the minute under the finger; lifting the finger hides it.
        long down = SystemClock.uptimeMillis();
        float x = price.getWidth() / 2f, y = price.getHeight() / 2f;
        price.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        assertTrue(price.getHighlighted() != null && price.getHighlighted().length == 1);
        price.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(price.getHighlighted() == null || price.getHighlighted().length == 0);
    }

    @Test
    public void dayKlineDrawnWhenItsTabIsTapped() throws Exception {
        CategoryInfo info = new CategoryInfo();
        info.setMarketCode("sh", "600000");
        info.name = "样本银行";
        info.exchange = "SHA";
        info.decimalDigits = 2;
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        ActiveAndroid.initialize(activity.getApplication());
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getId(), ChartFragment2.newInstance(info)).commitNow();
        AppDriver.waitUntil(() -> activity.findViewById(R.id.chart_avg_view) != null
                && ((AvgChartView) activity.findViewById(R.id.chart_avg_view)).getData() != null
                && ((AvgChartView) activity.findViewById(R.id.chart_avg_view)).getData().getEntryCount() > 100, Duration.ofSeconds(20));
        AppDriver.screenshot(activity, new File("target/start/stock-chart-intraday.png"));

        activity.findViewById(R.id.tv_1d).performClick();
        AppDriver.waitUntil(() -> activity.findViewById(R.id.chart_module_kline_chart_view) != null, Duration.ofSeconds(10));
        KlineChartView kline = activity.findViewById(R.id.chart_module_kline_chart_view);
        IndexChartView index = activity.findViewById(R.id.chart_sub_kline_chart_view);
        AppDriver.waitUntil(() -> kline.getData() != null && kline.getData().getEntryCount() > 30, Duration.ofSeconds(20));
        assertTrue(index.getData() != null && index.getData().getEntryCount() > 0);
        AppDriver.screenshot(activity, new File("target/start/stock-chart-day-kline.png"));
    }
}
