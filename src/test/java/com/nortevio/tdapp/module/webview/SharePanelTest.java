/*
 * Drives a share from a news article's web page through the JavaScript bridge and checks what the
 * app shows for it. The test opens the news tab, makes the view pager build its current page so
 * the article list can be searched, taps the row with the known title and takes the web page that
 * opens. Bridge messages are JSON strings built by shareCall. After each message the main looper
 * is idled briefly, so the dialog, toast or finish has happened before the checks.
 */
package com.nortevio.tdapp.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.jsbridge.JsBridgeWebView;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.wode.share.ShareDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The share of a web page from the app's start: news tab, an article, the page's share action;
 * the share panel (type -1) sends the page to WeChat through the share stand-in, and a share with
 * a platform type goes out at once, with no panel; the page's bind-phone action closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {
    private static final Duration WAIT = Duration.ofSeconds(15);
    private static final String TITLE = "美联储官员讲话偏鹰，金价走高";
    private final AppDriver driver = new AppDriver();

    /**
     * The outer JSON names the ytx:share handler and carries the inner share JSON as an escaped
     * string, hence the \\\" in the source; for type -1 and url u the inner data reads
     * {"type":-1,"data":{"title":TITLE,"content":"","url":u}}.
     */
    private static String shareCall(int type, String url) {
        String data = "{\\\"type\\\":" + type + ",\\\"data\\\":{\\\"title\\\":\\\"" + TITLE
                + "\\\",\\\"content\\\":\\\"\\\",\\\"url\\\":\\\"" + url + "\\\"}}";
        return "{\"handlerName\":\"ytx:share\",\"data\":\"" + data + "\"}";
    }

    @After
    public void tearDown() {
        driver.finishAll();
    }

    @Test
    public void aPageSharesToWechatThroughThePanelOrAtOnce() {
        Activity main = driver.launch();
        assertTrue(driver.tap(main, "tab_news"));
        ViewPager pager = main.findViewById(R.id.headline_view_pager);
        // Calling startUpdate, instantiateItem and finishUpdate in that order makes the adapter
        // create and attach the current page's fragment now, so its view and list exist for the
        // search below.
        pager.getAdapter().startUpdate(pager);
        Fragment hot = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        RecyclerView list = hot.getView().findViewById(R.id.rv);
        AppDriver.waitUntil(() -> AppDriver.find(list, TITLE) != null, WAIT);
        ((View) AppDriver.find(list, TITLE).getParent()).performClick();
        FragmentActivity page = (FragmentActivity) driver.current(main);
        JsBridgeWebView web = page.findViewById(R.id.web_view);

        // Type -1 asks for the panel, which the fragment manager holds under the dialog class's
        // simple name.
        web.getBridge().send(shareCall(-1, web.getUrl()));
        driver.idle(Duration.ofMillis(300));
        ShareDialogFragment panel = (ShareDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(ShareDialogFragment.class.getSimpleName());
        assertTrue(panel.getDialog().isShowing());
        AppDriver.find(panel.getDialog().getWindow().getDecorView(), "微信好友").performClick();
        driver.idle(Duration.ofMillis(300));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Choosing a target dismisses the panel, so the tag no longer finds a fragment.
        assertNull(page.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName()));

        // Clearing the toast record means the next assertion can only pass on a toast raised by
        // the second share.
        ShadowToast.reset();
        web.getBridge().send(shareCall(1, web.getUrl()));
        driver.idle(Duration.ofMillis(300));
        // A share with type 1 adds no panel fragment, yet it still ends in the success toast.
        assertNull(page.getSupportFragmentManager().findFragmentByTag(ShareDialogFragment.class.getSimpleName()));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // the page's bind-phone action (7) closes the page once the user is saved
        web.getBridge().send("{\"handlerName\":\"ytx:actionInfo\",\"data\":\"{\\\"actionType\\\":7}\"}");
        driver.idle(Duration.ofMillis(300));
        assertTrue(page.isFinishing());
    }
}
