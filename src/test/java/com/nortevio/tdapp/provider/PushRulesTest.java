/*
 * Checks how a raw push payload becomes a notification message, and where that message then goes.
 * Each JSON string is read by Gson into the push message type and converted by
 * PushIntentService.toNotificationMessage. The first test reads the resulting navigation type and
 * parameters. The second hands messages to the shared NotificationDispatcher singleton, while
 * Robolectric's ActivityManager shadow decides whether the app counts as shown. Its notification
 * counts add up across the steps, so their order matters.
 */
package com.nortevio.tdapp.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.nortevio.notification.NotificationDispatcher;
import com.nortevio.tdapp.provider.getui.GetuiMessage;
import com.nortevio.tdapp.provider.getui.PushIntentService;
import com.nortevio.tdapp.provider.navigation.NuggetNavigationType;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.nortevio.tdapp.provider.notification.NuggetNotificationHandler;
import com.nortevio.tdapp.provider.notification.NuggetNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    /**
     * Uses a fresh Gson for each call, so each case depends only on its own JSON. A payload
     * without customFields still parses, as the last case shows.
     */
    private static NuggetNotificationMessage parse(String json) {
        return PushIntentService.toNotificationMessage(new Gson().fromJson(json, GetuiMessage.class));
    }

    /** Each data type of a push becomes the page it opens, with that page's parameters. */
    @Test
    public void pushMessagesBecomeTheirRoutes() {
        // dataType 70 is a quote warning, and its quotation object supplies the page parameters.
        // sid becomes contractID, and the numbers come back as their decimal text, so 412.5 reads
        // back as "412.5".
        NuggetNotificationMessage warning = parse("{\"title\":\"预警\",\"body\":\"b\",\"customFields\":{\"dataType\":70,"
                + "\"quotation\":{\"sid\":\"SGE.AUTD\",\"name\":\"黄金T+D\",\"currentPrice\":412.5,\"timestamp\":1700000000000,\"changeRate\":-0.012}}}");
        assertEquals(NuggetNavigationType.QUOTE_WARNING, warning.navigation.navigationType);
        assertEquals("SGE.AUTD", warning.navigation.params.get("contractID"));
        assertEquals("黄金T+D", warning.navigation.params.get("name"));
        assertEquals("412.5", warning.navigation.params.get("currentPrice"));
        assertEquals("-0.012", warning.navigation.params.get("changeRate"));
        // The extra text carries the same page as a quoteWarning link.
        assertTrue(warning.extraText.startsWith("ytx://app.example/quoteWarning?"));

        // dataType 2 takes its page from the url field. The query is split even across the &amp;
        // entity, so periodNo still reads 3.
        NuggetNotificationMessage live = parse("{\"title\":\"t\",\"customFields\":{\"dataType\":2,"
                + "\"url\":\"ytx://app.example/localLiving?roomID=9&amp;periodNo=3\"}}");
        assertEquals(NuggetNavigationType.NATIVE_LIVE, live.navigation.navigationType);
        assertEquals("3", live.navigation.params.get("periodNo"));

        // A page that a push may not open directly, the front page and an unknown type: the index.
        assertEquals(NuggetNavigationType.INDEX, parse("{\"customFields\":{\"dataType\":2,\"url\":\"ytx://app.example/stock_search\"}}").navigation.navigationType);
        // dataType 1 is the front page and 5 has no page of its own; both fall back to the index,
        // like the stock_search link above that a push may not open.
        assertEquals(NuggetNavigationType.INDEX, parse("{\"customFields\":{\"dataType\":1}}").navigation.navigationType);
        assertEquals(NuggetNavigationType.INDEX, parse("{\"customFields\":{\"dataType\":5}}").navigation.navigationType);

        // Without customFields there is no navigation at all, rather than an index one.
        assertNull(parse("{\"title\":\"t\",\"body\":\"b\"}").navigation);

        // isNavigable accepts a link only when its path names a known page; the bare host and an
        // unknown path are both refused.
        assertTrue(NuggetNavigator.isNavigable("ytx://app.example/contract?contractID=1"));
        assertFalse(NuggetNavigator.isNavigable("ytx://app.example/"));
        assertFalse(NuggetNavigator.isNavigable("ytx://app.example/no_such_page"));
    }

    /**
     * The app's sinks: a quote warning while the app shows goes to the in-app handler, not to a
     * notification; away from the app it is notified; a page the app doesn't handle is neither.
     */
    @Test
    public void dispatcherPicksTheSinkByStateAndPage() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A foreground process under the app's own package name makes the app count as shown.
        // Emptying the process list later makes it count as away.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        String quoteWarning = "{\"title\":\"预警\",\"customFields\":{\"dataType\":70,"
                + "\"quotation\":{\"sid\":\"SGE.AUTD\",\"name\":\"n\",\"currentPrice\":1,\"timestamp\":1,\"changeRate\":0}}}";

        // While the app shows, the quote warning goes to the in-app handler instead of becoming a
        // notification. The manager stays at zero and the handler accepts the message.
        NuggetNotificationMessage shown = parse(quoteWarning);
        NotificationDispatcher.getInstance().dispatch(shown);
        assertEquals(0, shadowOf(manager).size());
        assertTrue(new NuggetNotificationHandler(app).isValid(shown));

        // A news link is not taken in-app, so it becomes the first notification.
        NotificationDispatcher.getInstance().dispatch(parse("{\"title\":\"快讯\",\"customFields\":{\"dataType\":2,\"url\":\"ytx://app.example/newsTab\"}}"));
        assertEquals(1, shadowOf(manager).size());

        NuggetNotificationMessage unknown = parse("{\"title\":\"x\",\"customFields\":{\"dataType\":2,\"url\":\"ytx://app.example/newsTab\"}}");
        // Forcing the type to UNKNOW makes the dispatcher drop the message, so the count stays at
        // one.
        unknown.navigation.navigationType = NuggetNavigationType.UNKNOW;
        NotificationDispatcher.getInstance().dispatch(unknown);
        assertEquals(1, shadowOf(manager).size());

        // With no running processes the app is away. The same warning is now refused by the
        // handler and notified instead, taking the count to two.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        NuggetNotificationMessage away = parse(quoteWarning);
        assertFalse(new NuggetNotificationHandler(app).isValid(away));
        NotificationDispatcher.getInstance().dispatch(away);
        assertEquals(2, shadowOf(manager).size());
    }
}
