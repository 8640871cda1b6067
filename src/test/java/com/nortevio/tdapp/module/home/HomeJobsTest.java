/*
 * Launches the app through AppDriver with Robolectric and checks the home tab end to end against
 * the HTTP server that StubServer runs on HTTP_PORT. await polls a condition until a 20-second
 * deadline. server() calls the same endpoints directly, so expected values are derived from the
 * served data instead of being hard-coded. Each test starts with driver.launch or launchToSplash.
 * It moves between screens with driver.start and driver.back, and reads the intents a screen
 * started from that activity's Robolectric shadow. tearDown finishes every activity the driver
 * opened.
 */
package com.nortevio.tdapp.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.Gson;
import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.http.data.BannerResult;
import com.nortevio.tdapp.module.banner.BannerModel;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.http.data.EtfReport;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.home.etf.EtfChartView;
import com.nortevio.tdapp.module.home.extensions.ExtDirectionDashboard;
import com.nortevio.tdapp.module.splash.SplashActivity;
import com.nortevio.tdapp.module.webview.WebViewActivity;
import com.soltetec.newstar.module.live.LiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The home tab's jobs from the launcher, against the stand-in home servers: the sections fill from
 * the servers' data and open their screens; the own-list price strip shows live prices and its "+"
 * opens the quotation tab; a direction vote moves its gauge once; the splash's guide on the first
 * start and its cached launch ad on the next.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Upper bound for each await. The deadline is computed once per call.
     */
    private static final Duration WAIT = Duration.ofSeconds(20);
    /**
     * Path prefix of the td-business endpoints on the local server. The tests append etf/report,
     * direction and direction/vote to it.
     */
    private static final String TD = "/gateway.example/td-business/api/1/td/";
    private final AppDriver driver = new AppDriver();

    /**
     * Between tries it calls driver.idle for 100 ms and then sleeps 20 ms of real time, which
     * gives work on other threads real time to progress. It throws AssertionError once
     * System.nanoTime passes the deadline, and an interrupt during the sleep fails the test too.
     */
    private void await(BooleanSupplier done) {
        long end = System.nanoTime() + WAIT.toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("not done within " + WAIT);
            }
            driver.idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * When form is non-null it is sent as a UTF-8 url-encoded body, which requires setDoOutput
     * before getOutputStream. The reply is read whole because the \A delimiter matches only at the
     * start of input. An empty body would make next() throw NoSuchElementException.
     */
    private static String server(String method, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_PORT + path).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static ViewGroup section(Activity main, int id) {
        // The result type is inferred from the assignment. An unknown id gives null.
        return main.findViewById(id);
    }

    @After
    public void tearDown() {
        driver.finishAll();
    }

    @Test
    public void sectionsFillAndOpenTheirScreens() throws Exception {
        Activity main = driver.launch();
        // The pop-up ad of the day shows on the first visit; its link opens over the one main screen.
        await(() -> ShadowDialog.getLatestDialog() instanceof AdvertisementDialog);
        // The ad image's click must start exactly one activity: a WebViewActivity, with nothing
        // queued after it. Going back must return the same main instance, not a new one.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_image).performClick();
        Activity ad = driver.start(shadowOf(main).getNextStartedActivity());
        assertTrue(ad instanceof WebViewActivity);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(main, driver.back(ad));
        // Closed, the ad's dialog shows again with its image.
        AdvertisementDialog popup = (AdvertisementDialog) ShadowDialog.getLatestDialog();
        // The dialog must have closed after its link opened. show() re-displays the same instance,
        // and its image must become visible again.
        await(() -> !popup.isShowing());
        popup.show();
        await(() -> popup.findViewById(R.id.iv_image).getVisibility() == View.VISIBLE);
        popup.dismiss();

        RecyclerView articles = main.findViewById(R.id.rv_home_articles);
        // Waits for all sections together: 10 articles, 4 deal children, 3 live children, a
        // visible banner and the teacher list present in the view tree.
        await(() -> articles.getAdapter().getItemCount() == 10
                && section(main, R.id.ll_home_deal).getChildCount() == 4
                && section(main, R.id.ll_home_live).getChildCount() == 3
                && main.findViewById(R.id.cb_home_banner).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.rv_home_teacher) != null);
        // The broadcast line is compared with a fixed headline from the server's data.
        assertEquals("黄金：金价回落", ((TextView) main.findViewById(R.id.tv_home_broadcast)).getText().toString());
        // So does a banner's link.
        await(() -> AppDriver.find(main.findViewById(R.id.cb_home_banner2), "iv_activity_thumbnail") != null);
        // The thumbnail is found by its id name inside the second banner. The wait above ensures
        // it is inflated before the click.
        AppDriver.find(main.findViewById(R.id.cb_home_banner2), "iv_activity_thumbnail").performClick();
        // Same rule as for the ad: one WebViewActivity started, none after it, and back returns
        // the same main screen.
        Activity banner = driver.start(shadowOf(main).getNextStartedActivity());
        assertTrue(banner instanceof WebViewActivity);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(main, driver.back(banner));

        // The ETF chart: the last 30 days, each with its change to the day before.
        EtfChartView chart = main.findViewById(R.id.chart);
        await(() -> chart.getData() != null && chart.getData().getDataSetCount() > 0);
        // Fetches the report list the chart was drawn from, so the expected values can be derived
        // from it.
        JsonArray reports = JsonParser.parseString(server("GET", TD + "etf/report?type=AU", null))
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(30, chart.getData().getDataSetByIndex(0).getEntryCount());
        Entry first = chart.getData().getDataSetByIndex(0).getEntryForIndex(0);
        // Entry 0 matches report 1, not report 0; report 0 serves only as the day before the first
        // plotted day.
        double before = reports.get(0).getAsJsonObject().get("interestAmount").getAsDouble();
        double day = reports.get(1).getAsJsonObject().get("interestAmount").getAsDouble();
        assertEquals(day, first.getVal(), 0.01);
        String sign = day - before > 0 ? "+" : "";
        // For example, interestAmount values of 100 then 101.5 give a value of 101.5 and a change
        // of +1.50吨. A fall gets its minus sign from the formatting, and a zero change has no
        // sign.
        assertEquals(sign + new java.text.DecimalFormat("0.00").format(day - before) + "吨", ((EtfReport) first.getData()).change);

        // An article opens its page; a live room opens the room.
        articles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Each click's intent is read straight from the shadow's queue without starting the
        // activity.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Child 1 of the live section must open LiveActivity with roomID 1001 as a string extra.
        section(main, R.id.ll_home_live).getChildAt(1).performClick();
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1001", room.getStringExtra("roomID"));
    }

    @Test
    public void priceStripShowsLivePricesAndItsPlusOpensTheQuotationTab() {
        // the first start's defaults, without a visit to the quotation tab
        MainActivity main = (MainActivity) driver.launch();
        // Waits until AppDriver.find locates the product's displayed name in the window and the
        // price view has non-empty text.
        await(() -> {
            View name = AppDriver.find(main.getWindow().getDecorView(), "黄金延期");
            TextView price = main.findViewById(R.id.tv_category_price);
            return name != null && price != null && price.getText().length() > 0;
        });
        // The plus view is looked up by id name. The click goes to its parent, the view expected
        // to react to it.
        View add = AppDriver.find(main.getWindow().getDecorView(), "v_add_custom_quote");
        ((View) add.getParent()).performClick();
        assertEquals(MainActivity.TAB_QUOTATION, main.getCurrentTab());
    }

    @Test
    public void aVoteMovesItsGaugeOnce() throws Exception {
        Activity main = driver.launch();
        ExtDirectionDashboard gauge = main.findViewById(R.id.dash_1);
        TextView name = main.findViewById(R.id.tv_ext_name_1);
        // The gauge is read only after the name view shows the product, that is, after the
        // direction data has arrived.
        await(() -> "黄金T+D".contentEquals(name.getText()));
        float before = gauge.getValue();

        // The direction page posts the user's vote; back on the home tab the gauges load again.
        server("POST", TD + "direction/vote", "name=黄金T%2BD&side=long&voter=u1");
        // The same voter posts the same vote twice. The checks below require the long count to
        // have risen by exactly one.
        server("POST", TD + "direction/vote", "name=黄金T%2BD&side=long&voter=u1");
        assertTrue(driver.tap(main, "tab_news"));
        assertTrue(driver.tap(main, "tab_home"));
        // Waits for any change from the earlier reading before comparing with the server's counts.
        await(() -> gauge.getValue() != before);
        String direction = server("GET", TD + "direction", null);
        int longs = JsonParser.parseString(direction).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("longCount").getAsInt();
        int shorts = JsonParser.parseString(direction).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("shortCount").getAsInt();
        // The gauge shows the long share in percent: for example, 3 longs and 1 short give 75.
        assertEquals(longs * 100f / (longs + shorts), gauge.getValue(), 0.001);
        // Before the vote there was one long fewer, so (longs - 1) out of (longs - 1 + shorts)
        // must equal the earlier reading. This proves the repeated vote counted once.
        assertEquals(before, (longs - 1) * 100f / (longs - 1 + shorts), 0.001);
    }

    @Test
    public void splashShowsTheGuideFirstThenTheCachedLaunchAd() {
        // A device whose storage is mounted and that lets the app write it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = driver.launchToSplash();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(AppDriver.find(splash.getWindow().getDecorView(), "vp_guide"));
        // A first start shows the guide pager with 4 pages. passGuide walks through them to
        // MainActivity.
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) splash.findViewById(R.id.vp_guide)).getAdapter().getCount());
        Activity main = driver.passGuide(splash);
        assertTrue(main instanceof MainActivity);

        // The next start: no guide, the launch ad that the first start saved, then the main screen.
        await(() -> {
            // Reads the launch ad that the first start stored in the banner preferences, with an
            // empty default.
            String saved = (String) CacheUtils.get(main, BannerModel.Companion.getSpFileName(), BannerModel.Companion.getLaunchAdKey(), "");
            // The ad counts as cached only when its link names a file of non-zero length. A
            // missing file has length 0, so the wait continues until the file exists.
            return !saved.isEmpty() && new File(new Gson().fromJson(saved, BannerResult.BannerData.class).link).length() > 0;
        });
        Activity again = driver.launchToSplash();
        // On the second start the guide is gone and the ad image shows, and driver.current must
        // then reach MainActivity.
        assertEquals(View.GONE, again.findViewById(R.id.vp_guide).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_splash_ad).getVisibility());
        assertTrue(driver.current(again) instanceof MainActivity);
    }
}
