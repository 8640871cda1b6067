package com.nortevio.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Printer;

import com.nortevio.tdapp.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Optional;
import java.util.function.Supplier;

/** The debug monitors, started as the README's example starts them. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceMonitorTest {

    @Test
    public void destroyedActivityStillHeldIsReportedToTheLeakLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LeakWatcher().install(app);

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop().destroy();
        Supplier<Optional<Intent>> report = () -> shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(YtxDisplayLeakService.class.getName())).findFirst();
        AppDriver.waitUntil(() -> report.get().isPresent(), Duration.ofSeconds(10));
        Robolectric.buildService(YtxDisplayLeakService.class, report.get().get()).create().startCommand(0, 1);

        File log = new File(Environment.getExternalStorageDirectory(), "LeakCanaryLogs.txt");
        AppDriver.waitUntil(() -> log.length() > 0, Duration.ofSeconds(10));
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text, text.contains("* " + screen.get().getClass().getName() + " has leaked"));
    }

    @Test
    public void mainThreadStallOverTheThresholdIsLogged() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BlockCanaryInstaller.install(RuntimeEnvironment.getApplication(), new PerformanceBlockConfig());

        // Robolectric's main looper runs its messages without the logging Printer that Android's
        // Looper calls around each one, so the test makes those two calls around a 500 ms stall: in
        // real time, which the monitor measures, with the test clock moved on so that the stack
        // sampler takes its sample (which must fall after the stall's first millisecond).
        Field logging = Looper.class.getDeclaredField("mLogging");
        logging.setAccessible(true);
        Printer monitor = (Printer) logging.get(Looper.getMainLooper());
        monitor.println(">>>>> Dispatching to Handler (test) {0} null: 0");
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        Thread.sleep(450);
        monitor.println("<<<<< Finished to Handler (test) {0} null");

        File dir = new File(Environment.getExternalStorageDirectory(), "ytxmobile/performance");
        AppDriver.waitUntil(() -> dir.list() != null && dir.list().length > 0, Duration.ofSeconds(10));
        assertEquals(1, dir.list().length);
    }
}
