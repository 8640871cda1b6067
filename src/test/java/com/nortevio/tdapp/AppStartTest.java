package com.nortevio.tdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainScreenWithFourTabs() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launch();

        assertTrue(FuturesApplication.from() != null);
        assertTrue(main instanceof MainActivity);
        assertTrue(AppDriver.texts(main).endsWith("首页\n行情\n资讯\n我的\n"));
        assertTrue(((RadioButton) main.findViewById(R.id.tab_home)).isChecked());
        assertTrue(driver.tap(main, "资讯"));
        assertEquals(MainActivity.TAB_NEWS, ((MainActivity) main).getCurrentTab());
    }
}
