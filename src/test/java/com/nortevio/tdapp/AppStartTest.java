/*
 * Launches the app through AppDriver and checks its first screen. The test reads the online config
 * file that StubServer serves, waits until each of its values appears in the app's stored
 * preferences, and checks that getConfig returns the same values. It then checks the bottom tab
 * labels and the home tab's selection, and that tapping a label switches the current tab. The
 * @After method ends the launched screens after each test.
 */
package com.nortevio.tdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevio.library.onlineconfig.OnlineConfig;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.module.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        AppDriver.endTestApp();
    }

    @Test
    public void launcherOpensMainScreenWithFourTabs() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = driver.launch();

        assertTrue(FuturesApplication.from() != null);
        assertTrue(main instanceof MainActivity);
        // the start reads the online config that the stand-in serves (up before the app: its one request at the start is answered)
        Map<String, String> served = new Gson().fromJson(new String(Files.readAllBytes(
                new File(StubServer.DATA_DIR, "config/online_config.json").toPath()), StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() { }.getType());
        // its store is read while waiting, as getConfig would ask the server once more for a missing value
        SharedPreferences stored = main.getSharedPreferences("online_config", Context.MODE_PRIVATE);
        // A key not yet stored reads as "", so the wait goes on until every served key holds its
        // served value. An empty served map ends the wait at once.
        AppDriver.waitUntil(() -> served.keySet().stream().allMatch(key -> served.get(key).equals(stored.getString(key, ""))), Duration.ofSeconds(10));
        // Once the store is filled, getConfig must return each served value.
        for (Map.Entry<String, String> entry : served.entrySet()) {
            assertEquals(entry.getValue(), OnlineConfig.getInstance().getConfig(main, entry.getKey()));
        }
        // texts lists the activity's own window first and its popups after, so the four tab labels
        // must be the last texts shown, each ending with a newline.
        assertTrue(AppDriver.texts(main).endsWith("首页\n行情\n资讯\n我的\n"));
        assertTrue(((RadioButton) main.findViewById(R.id.tab_home)).isChecked());
        // tap is false where no shown view reads 资讯. After the tap, the current tab must be
        // TAB_NEWS.
        assertTrue(driver.tap(main, "资讯"));
        assertEquals(MainActivity.TAB_NEWS, ((MainActivity) main).getCurrentTab());
    }
}
