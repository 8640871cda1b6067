package com.nortevio.tdapp.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.webview.WebViewActivity;
import com.nortevio.tdapp.module.webview.WebViewFragment;
import com.nortevio.tdapp.module.webview.data.WebViewData;
import com.nortevio.tdapp.provider.navigation.NuggetNavigator;
import com.soltetec.newstar.module.live.LiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ytx://.../<path> links, as the app's pages hand them to NuggetNavigator, open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkRoutingTest {

    @After
    public void tearDown() {
        AppDriver.endTestApp();
    }

    @Test
    public void eachLinkOpensItsScreen() {
        AppDriver driver = new AppDriver();
        Activity main = driver.launch();

        NuggetNavigator.navigateToUrl(main, "ytx://app.example/newsTab?type=F");
        Activity news = driver.start(shadowOf(main).getNextStartedActivity());
        assertEquals(MainActivity.TAB_NEWS, ((MainActivity) news).getCurrentTab());

        // Screens above the main one, which runs: started over it, with no second one beneath.
        NuggetNavigator.navigateToUrl(main, "ytx://app.example/localLiving?roomID=r1&periodNo=p7");
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("r1", live.getStringExtra("roomID"));
        assertEquals("p7", live.getStringExtra("periodNo"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // A web address opens in the app's web page.
        NuggetNavigator.navigateToUrlWithTitle(main, "https://td-open.example/td-app-h5/index.html?newsId=2", "早评");
        Activity web = driver.start(shadowOf(main).getNextStartedActivity());
        assertTrue(web instanceof WebViewActivity);
        WebViewData data = web.getIntent().getParcelableExtra(WebViewFragment.WEB_DATA_KEY);
        assertEquals("https://td-open.example/td-app-h5/index.html?newsId=2", data.getUrl());
        assertEquals("早评", data.getTitle());

        // A path that no screen has is dropped; so is a link without a path.
        NuggetNavigator.navigateToUrl(main, "ytx://app.example/no_such_page?id=1");
        NuggetNavigator.navigateToUrl(main, "ytx://app.example");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
