/*
 * Runs MinLineHelper against the quote servers. It subscribes to the minute line and asks for
 * history, then waits for both events on the EventBus. It then checks the computed points against
 * the server's one-minute bars and the price range against 451.8.
 */
package com.alrevel.quote2.mline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alrevel.quote2.event.MinHistoryEvent;
import com.alrevel.quote2.event.MinLineEvent;
import com.alrevel.quote2.model.StaticCodeVo;
import com.alrevel.quote2.model.TimeData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevio.domain.StandInServer;
import com.nortevio.tdapp.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quote.Service.SubType;

/** The README's example: the minute line of Au(T+D) from the quote socket and the history server. */
@RunWith(RobolectricTestRunner.class)
public class MinLineHelperTest {
    /**
     * volatile, so the test thread waiting in AppDriver.waitUntil sees events written by the
     * thread that delivers them.
     */
    private volatile MinLineEvent line;
    private volatile MinHistoryEvent history;

    @Subscribe
    public void onMinLine(MinLineEvent event) {
        // Only the first minute-line event is kept, so later pushes can't swap it out between the
        // checks.
        if (line == null) {
            line = event;
        }
    }

    @Subscribe
    public void onMinHistory(MinHistoryEvent event) {
        history = event;
    }

    @Test
    public void minuteLineComesFromTheServersMinuteBars() throws Exception {
        EventBus.getDefault().register(this);
        MinLineHelper helper = new MinLineHelper();
        helper.subscribeMinWithHistory("chart", SubType.SubOn, "SSGE", "Au(T+D)", null);
        helper.requestMin("SSGE", "Au(T+D)", 0, -30);
        // Gives up after ten seconds; unregistering afterwards stops further events from reaching
        // the fields.
        AppDriver.waitUntil(() -> line != null && history != null, Duration.ofSeconds(10));
        EventBus.getDefault().unregister(this);
        assertEquals("Au(T+D).SSGE", line.getKey());
        // Asking with -30 must bring back exactly 30 minute records.
        assertEquals(30, history.getResponse().getMinDataCount());

        // With null for the other inputs and 451.8 as the StaticCodeVo's first value, the computed
        // points must equal the list the event itself carries.
        List<TimeData> points = helper.computeMinLines(line.getResponse(), null, new StaticCodeVo(451.8, 1000), line);
        assertEquals(points, line.getTimeDataList());
        // the server's minute bars of today (the K-line history, minutes): each point but the
        // last, which may still move, is a bar's close with that bar's own volume
        URL url = new URL(StandInServer.url("http://history.quote.example/v1/http?servicetype=KLINE&resptype=JSON"
                + "&period=min1&market=SSGE&inst=Au%28T%2BD%29&limit=-5000"));
        Map<Long, JsonObject> bars = new HashMap<>();
        for (JsonElement bar : new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8"))
                .getAsJsonObject().getAsJsonArray("KlineData")) {
            bars.put(bar.getAsJsonObject().get("Time").getAsLong(), bar.getAsJsonObject());
        }
        assertTrue(points.size() > 1);
        // Checks points 1 through size - 2: with five points that is indices 1, 2 and 3, and with
        // two points nothing is compared.
        for (int i = 1; i < points.size() - 1; i++) {
            JsonObject bar = bars.get(points.get(i).getTime());
            assertNotNull(bar);
            assertEquals(bar.get("Close").getAsDouble(), points.get(i).getClose(), 1e-9);
            assertEquals(bar.get("Volume").getAsDouble(), points.get(i).getCjl(), 1e-9);
        }
        // The range must be symmetric about 451.8: for example, a maximum of 455.0 needs a minimum
        // of 448.6, within 0.001.
        assertTrue(line.getMaxPrice() - 451.8 >= 0 && Math.abs((line.getMaxPrice() - 451.8) - (451.8 - line.getMinPrice())) < 1e-3);
    }
}
