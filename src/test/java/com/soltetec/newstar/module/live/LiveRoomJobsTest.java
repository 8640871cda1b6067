package com.soltetec.newstar.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.nortevio.tdapp.AppDriver;
import com.soltetec.newstar.module.live.text.TextLiveFragment;
import com.soltetec.newstar.module.live.video.LiveRoomFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/** The live rooms' jobs, from the app's start to a room opened as its callers open it (createIntent). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveRoomJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static Activity openRoom(AppDriver driver, String roomId) {
        Activity main = driver.launch();
        Activity live = driver.start(LiveActivity.createIntent(main, roomId, "20240501"));
        AppDriver.waitUntil(() -> ((LiveActivity) live).getSupportFragmentManager().findFragmentById(R.id.fl_live_container) != null,
                Duration.ofSeconds(10));
        return live;
    }

    private static Fragment room(Activity live) {
        return ((LiveActivity) live).getSupportFragmentManager().findFragmentById(R.id.fl_live_container);
    }

    @Test
    public void videoRoomOpensWithPlayerAndChat() throws Exception {
        SignedInUser.signIn();
        AppDriver driver = new AppDriver();
        Activity live = openRoom(driver, "1001");
        assertTrue(room(live) instanceof LiveRoomFragment);
        AppDriver.waitUntil(() -> AppDriver.texts(live).contains("各位早上好"), Duration.ofSeconds(10));
        AppDriver.screenshot(live, new File("target/live/video-room.png"));
        String texts = AppDriver.texts(live);
        assertTrue(texts, texts.contains("黄金早盘视频直播"));
        assertTrue(texts, texts.contains("互动") && texts.contains("简介") && texts.contains("往期"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_container).getVisibility());
    }

    @Test
    public void textRoomOpensWithItsTabs() throws Exception {
        AppDriver driver = new AppDriver();
        Activity live = openRoom(driver, "1002");
        assertTrue(room(live) instanceof TextLiveFragment);
        AppDriver.waitUntil(() -> AppDriver.texts(live).contains("陈曦"), Duration.ofSeconds(10));
        AppDriver.screenshot(live, new File("target/live/text-room.png"));
        String texts = AppDriver.texts(live);
        assertTrue(texts, texts.contains("白银图文直播间") && texts.contains("精选") && texts.contains("公告"));
    }
}
