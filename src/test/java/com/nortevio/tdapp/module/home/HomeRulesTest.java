/*
 * Checks two rules against the local server. The first is BannerModel.getHomePopAd's daily
 * whetherShow flag, which depends on the copy cached in the advertise_file store under the key
 * POPUP. The second is how DealPercentViewModel maps the deal/percent reply into DealItem rows.
 * popAd makes one fetch through a new BannerModel and waits up to 15 seconds for its first value,
 * so each call is a separate fetch.
 */
package com.nortevio.tdapp.module.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevio.support.core.utils.CacheUtils;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.http.data.BannerResult;
import com.nortevio.tdapp.module.banner.BannerModel;
import com.nortevio.tdapp.module.home.deal.DealItem;
import com.nortevio.tdapp.module.home.deal.DealPercentViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * The home's rules: the pop-up ad of frequency "2" shows once a day, and the T+D deal amounts
 * become the bars' items (code, name, buy/change/sell in that order, day).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private static final Duration WAIT = Duration.ofSeconds(15);
    private final Context context = RuntimeEnvironment.getApplication();

    private BannerResult.BannerData popAd() {
        // The AtomicReference carries the emitted ad from the subscriber to the polling wait,
        // whichever thread emits it.
        AtomicReference<BannerResult.BannerData> ad = new AtomicReference<>();
        new BannerModel(context).getHomePopAd().subscribe(ad::set);
        AppDriver.waitUntil(() -> ad.get() != null, WAIT);
        return ad.get();
    }

    @Test
    public void popUpAdShowsOnceADay() {
        // The first fetch of the day shows the ad and a second fetch the same day does not, so the
        // fetch itself records the showing in the cache.
        assertTrue("first fetch", popAd().whetherShow);
        assertFalse("again the same day", popAd().whetherShow);

        // The cached copy made yesterday: today's first fetch shows it again.
        Gson gson = new Gson();
        // Rewrites the cached copy's createAt to now minus 86,400,000 ms, stored as an
        // epoch-millisecond string, so the copy reads as made a day earlier.
        BannerResult.BannerData cached = gson.fromJson((String) CacheUtils.get(context, "advertise_file", "POPUP", ""), BannerResult.BannerData.class);
        cached.createAt = String.valueOf(System.currentTimeMillis() - 24 * 3600 * 1000L);
        CacheUtils.put(context, "advertise_file", "POPUP", gson.toJson(cached));
        assertTrue("first fetch of the next day", popAd().whetherShow);
        // Once the next day's first fetch has shown the ad, a repeat fetch hides it again.
        assertFalse(popAd().whetherShow);
    }

    @Test
    public void dealAmountsBecomeTheBarsItems() throws Exception {
        DealPercentViewModel model = new DealPercentViewModel();
        // loadData is asynchronous, so the LiveData value is polled until it is non-null.
        model.loadData();
        AppDriver.waitUntil(() -> model.getData().getValue() != null, WAIT);
        List<DealItem> items = model.getData().getValue();

        String answer;
        // Reads the same endpoint directly, with the whole body taken through the \A delimiter, so
        // the expected percents come from the served rows.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + StubServer.HTTP_PORT
                + "/gateway.example/td-business/api/1/td/deal/percent").openStream(), "UTF-8")) {
            answer = in.useDelimiter("\\A").next();
        }
        JsonArray served = JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("data");
        // The expected code and display name for each of the three positions, in the server's
        // order.
        String[][] names = {{"Au(T+D)", "黄金延期"}, {"Ag(T+D)", "白银延期"}, {"mAu(T+D)", "迷你黄金延期"}};
        assertEquals(3, items.size());
        for (int i = 0; i < 3; i++) {
            JsonObject s = served.get(i).getAsJsonObject();
            assertEquals(names[i][0], items.get(i).getCode());
            assertEquals(names[i][1], items.get(i).getName());
            // The three percents are expected in the order buy, change, sell, taken as ints from
            // the served row at the same index.
            assertArrayEquals(new int[]{s.get("buy").getAsInt(), s.get("change").getAsInt(), s.get("sell").getAsInt()},
                    items.get(i).getPercents());
            // The date must be today's in the Asia/Shanghai zone, in ISO yyyy-MM-dd form,
            // regardless of the device's zone.
            assertEquals(LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).toString(), items.get(i).getDate());
        }
    }
}
