package com.nortevio.tdapp;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The README's start command runs this (it is no test of its own): with the stand-in server of
 * stubs/server up before the app (AppProcessStart), it launches the app from its launcher, taps
 * through the texts or view ids given in -Dtaps=a,b,c (the device turns where a screen asks for another orientation), and after each
 * step writes target/start/screen-N.png and screen-N.txt (the texts on screen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @After
    public void tearDown() {
        AppDriver.endTestApp();
    }

    @Test
    public void start() throws Exception {
        File out = new File("target/start");
        AppDriver driver = new AppDriver();
        Activity activity = driver.launch();
        write(activity, out, 0);
        String taps = System.getProperty("taps", "");
        int step = 1;
        for (String target : taps.split(",")) {
            if (target.trim().isEmpty()) {
                continue;
            }
            if (!driver.tap(activity, target.trim())) {
                throw new AssertionError("nothing on screen reads or is named " + target);
            }
            activity = driver.current(activity);
            driver.turn(activity);
            // two seconds as a user waits, in real time: what the tap asked of the servers comes meanwhile
            long end = System.nanoTime() + 2_000_000_000L;
            AppDriver.waitUntil(() -> System.nanoTime() > end, java.time.Duration.ofSeconds(10));
            activity = driver.current(activity);
            write(activity, out, step++);
        }
    }

    private static void write(Activity activity, File out, int step) throws Exception {
        AppDriver.screenshot(activity, new File(out, "screen-" + step + ".png"));
        String texts = activity.getClass().getName() + "\n" + AppDriver.texts(activity);
        Files.write(new File(out, "screen-" + step + ".txt").toPath(), texts.getBytes(StandardCharsets.UTF_8));
        System.out.println("screen " + step + ": " + new File(out, "screen-" + step + ".png") + "\n" + texts);
    }
}
