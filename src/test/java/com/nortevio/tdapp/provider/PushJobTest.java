/*
 * Follows a push from PushManager.transmit through the app's services to a posted notification and
 * the screens its tap opens. Robolectric only records service starts, so runStartedServices
 * creates and starts each recorded service and then runs the main looper. Each test calls it after
 * launch and again after each transmit. One test traces a message carrying a URL from the
 * notification through the splash and main screens to a web page. The other shows that a message
 * without customFields posts no notification and only raises the system unread count.
 */
package com.nortevio.tdapp.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.im.reddot.RedDotUtil;
import com.nortevio.tdapp.module.webview.WebViewActivity;
import com.nortevio.tdapp.module.webview.WebViewFragment;
import com.nortevio.tdapp.module.webview.data.WebViewData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

/** A push message posts a notification; tapping it while the app is away opens the page it names. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** Runs the services that Getui's PushManager started (the app's PushIntentService). */
    static void runStartedServices(Application app) {
        // Drains recorded starts one at a time, so a service started while another is handled is
        // picked up by the same loop.
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>)
                        Class.forName(service.getComponent().getClassName());
                // create then startCommand runs onCreate and onStartCommand, with 0 as the flags
                // and 1 as the start id.
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // Idling the main looper runs whatever the services posted to the main thread before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        AppDriver.endTestApp();
    }

    @Test
    public void pushedWebLinkIsNotifiedAndTheTapOpensItsPage() throws Exception {
        AppDriver driver = new AppDriver();
        assertTrue(driver.launch() instanceof MainActivity);
        Application app = RuntimeEnvironment.getApplication();
        runStartedServices(app);
        // The first runStartedServices lets the push services run before the client id is read.
        assertNotNull(PushManager.getInstance().getClientid(app));

        String page = "https://td-open.example/td-app-h5/index.html?newsId=1";
        // The title feeds both the notification and the opened page's title, and the url in
        // customFields becomes the page's address.
        String payload = "{\"title\":\"金价突破\",\"body\":\"黄金T+D 今日走强\","
                + "\"customFields\":{\"dataType\":2,\"url\":\"" + page + "\"}}";
        PushManager.getInstance().transmit(app, "task-1", "msg-1", payload.getBytes(StandardCharsets.UTF_8));
        runStartedServices(app);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("金价突破", shadowOf(notification).getContentTitle().toString());

        // The user left the app (its screens ended); the tap starts it again through its launcher.
        driver.finishAll();
        // An empty process list makes the app look not running when the notification's intent is
        // sent.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        // The extra marks the launch as coming from a notification, which the splash passes on to
        // the main screen.
        assertTrue(launch.getBooleanExtra("is_notification_navigation", false));

        Activity splash = driver.start(launch);
        // Three seconds of idle let the splash reach the point where it starts the main screen.
        driver.idle(Duration.ofSeconds(3));
        // The splash hands the extras to the main screen, which opens the page above itself.
        Activity main = driver.start(shadowOf(splash).getNextStartedActivity());
        Activity web = driver.start(shadowOf(main).getNextStartedActivity());
        assertTrue(web instanceof WebViewActivity);
        WebViewData data = web.getIntent().getParcelableExtra(WebViewFragment.WEB_DATA_KEY);
        assertEquals(page, data.getUrl());
        assertEquals("金价突破", data.getTitle());
    }

    @Test
    public void pushWithoutCustomFieldsPostsNoNotificationButRaisesTheSystemRedDot() {
        new AppDriver().launch();
        Application app = RuntimeEnvironment.getApplication();
        runStartedServices(app);
        // The count starts at zero, so a later 1 can only come from this push.
        assertEquals(0, RedDotUtil.getSystemUnreadCount());

        String payload = "{\"title\":\"t\",\"body\":\"b\"}";
        PushManager.getInstance().transmit(app, "task-2", "msg-2", payload.getBytes(StandardCharsets.UTF_8));
        runStartedServices(app);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A payload with only title and body posts no notification.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(1, RedDotUtil.getSystemUnreadCount());
    }
}
