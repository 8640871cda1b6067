package com.nortevio.tdapp.module.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.jsbridge.JsBridgeWebView;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.message.MessageTabActivity;
import com.nortevio.tdapp.module.message.adapter.MessageAdapter;
import com.nortevio.tdapp.module.webview.WebViewActivity;
import com.nortevio.tdapp.module.wode.ServerLog;
import com.nortevio.tdapp.module.wode.login.LoginActivity;
import com.soltetec.newstar.module.headline.realtime.RealTimeAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The news tab's jobs from the launcher, against the stand-in news server: the headline columns
 * load, page and refresh; the 7x24 flash news pages by day; the calendar's data, events and
 * holidays by day, an empty day showing the empty state; the NEWS navigation; an article opened in
 * the web page and the page's bridge calls; the article categories.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabJobsTest {
    /**
     * The limit for each await; a condition still false after it fails the test with an
     * AssertionError.
     */
    private static final Duration WAIT = Duration.ofSeconds(15);
    /**
     * One driver per test instance, used to launch, tap, idle, find the current activity and
     * finish them all.
     */
    private final AppDriver driver = new AppDriver();

    private Activity newsTab() {
        Activity main = driver.launch();
        // Every test that starts here begins with the news tab tapped; the tap must succeed.
        assertTrue(driver.tap(main, "tab_news"));
        return main;
    }

    /**
     * Runs the main looper, its clock moving as a screen's does, until the condition holds while the
     * stand-in server answers in real time.
     */
    private void await(java.util.function.BooleanSupplier done, Duration timeout) {
        // nanoTime is monotonic, so wall-clock changes cannot move the deadline.
        long end = System.nanoTime() + timeout.toNanos();
        // The condition is tested before any idling, so one that already holds returns at once.
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("not done within " + timeout);
            }
            // Each round moves the looper clock by 100 ms, then sleeps 20 ms of real time so
            // server replies can arrive between rounds.
            driver.idle(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The page that a pager shows now: the view of its fragment. */
    private static View currentPage(ViewPager pager) {
        // Between startUpdate and finishUpdate, a fragment adapter's instantiateItem hands back
        // the fragment already made for that position, as the pager itself would. The cast
        // requires the adapter to hold androidx fragments.
        pager.getAdapter().startUpdate(pager);
        Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        return ((androidx.fragment.app.Fragment) page).getView();
    }

    /** Turns the pager to the page, as a swipe does, and lets it settle. */
    private void select(ViewPager pager, int page) {
        // Turns without smooth scrolling, then gives the new page 300 ms of looper time to start
        // its load.
        pager.setCurrentItem(page, false);
        driver.idle(Duration.ofMillis(300));
    }

    private static List<String> texts(View root, int id) {
        // Searches depth first in child order, so the texts keep on-screen order. Only views in
        // the tree count, so a RecyclerView contributes just its bound rows.
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** A finger pulls the layout down from its top by 600 pixels and lets go. */
    private static void pull(View layout) {
        // All events share down time t. Ten moves 16 ms apart go from y 10 to 70, 130 and on to
        // 610 in 60 px steps, at the layout's horizontal centre, with the lift at 610 after 200
        // ms.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 610, 0));
    }

    @After
    public void tearDown() {
        driver.finishAll();
    }

    @Test
    public void hotListLoadsPagesToItsEndAndRefreshes() {
        Activity main = newsTab();
        View hot = currentPage(main.findViewById(R.id.headline_view_pager));
        RecyclerView list = hot.findViewById(R.id.rv);
        // The first page holds 20 titles.
        await(() -> texts(list, R.id.tv_title).size() == 20, WAIT);
        assertEquals("美联储官员讲话偏鹰，金价走高", texts(list, R.id.tv_title).get(0));

        NestedScrollView scroll = hot.findViewById(R.id.scrollview);
        // The largest scroll offset: the content's height minus the viewport's height.
        int bottom = scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight();
        scroll.scrollTo(0, bottom);
        // The finger bounces at the bottom before the second page comes: it is asked for once.
        scroll.scrollTo(0, bottom - 1);
        scroll.scrollTo(0, bottom);
        // The second page brings the list to 30, after which the no-more footer must show.
        await(() -> texts(list, R.id.tv_title).size() == 30, WAIT);
        await(() -> list.findViewById(R.id.ll_no_more_container).getVisibility() == View.VISIBLE, WAIT);
        // A further real second must pass with still 30 titles, so no extra page request slipped
        // through.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled, WAIT);
        List<String> all = texts(list, R.id.tv_title);
        assertEquals(30, all.size());
        // Thirty distinct titles mean the second page does not repeat the first.
        assertEquals("the second page follows the first", 30, new java.util.HashSet<>(all).size());

        // Back to the top, so the pull starts from there.
        scroll.scrollTo(0, 0);
        pull(hot.findViewById(R.id.refresh_layout));
        await(() -> texts(list, R.id.tv_title).size() == 20, WAIT);
        // The refresh replaces the list with the first page's 20 titles in the same order.
        assertEquals(all.subList(0, 20), texts(list, R.id.tv_title));
    }

    @Test
    public void goldSchoolListsItsLessons() {
        Activity main = newsTab();
        ViewPager headlines = main.findViewById(R.id.headline_view_pager);
        // Page 3 of the headline pager.
        select(headlines, 3);
        RecyclerView list = currentPage(headlines).findViewById(R.id.rv);
        // Rows are either article rows or video rows, so the two title kinds together make the 20
        // items.
        await(() -> texts(list, R.id.tv_title).size() + texts(list, R.id.tv_video_title).size() == 20, WAIT);
        assertTrue(texts(list, R.id.tv_title).get(0).startsWith("黄金学堂｜"));
    }

    @Test
    public void flashNewsLoadsAndPagesToItsEnd() {
        Activity main = newsTab();
        ViewPager headlines = main.findViewById(R.id.headline_view_pager);
        // Page 2 of the headline pager holds the flash news.
        select(headlines, 2);
        RecyclerView list = currentPage(headlines).findViewById(R.id.rv_data);
        RealTimeAdapter adapter = (RealTimeAdapter) list.getAdapter();
        await(() -> adapter.getDataSize() == 20, WAIT);
        // Scrolling to the last item asks for the next page. The data then grows from 20 to 40 to
        // 50, and the for-each variable is effectively final for the lambda.
        for (int size : new int[]{40, 50}) {
            list.smoothScrollToPosition(adapter.getItemCount() - 1);
            await(() -> adapter.getDataSize() == size, WAIT);
        }
        // One more scroll past 50 must show the footer and leave the data unchanged.
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        await(() -> list.findViewById(R.id.ll_no_more_container) != null
                && list.findViewById(R.id.ll_no_more_container).getVisibility() == View.VISIBLE, WAIT);
        assertEquals(50, adapter.getDataSize());
    }

    @Test
    public void calendarShowsTheDaysDataEventsAndHolidays() {
        Activity main = newsTab();
        ViewPager information = main.findViewById(R.id.view_page);
        select(information, 1);
        ViewPager kinds = currentPage(information).findViewById(R.id.calendar_view_page);
        // Expected rows on today's page for calendar kinds 0, 1 and 2, in that order.
        int[] rows = {5, 3, 1};
        for (int kind = 0; kind < 3; kind++) {
            select(kinds, kind);
            // Three pagers deep: information page, calendar kind, then the day pager's current
            // page.
            View today = currentPage(currentPage(kinds).findViewById(R.id.day_view_page));
            RecyclerView list = today.findViewById(R.id.recycler_view);
            int expected = rows[kind];
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == expected, WAIT);
        }
        // After the loop kind 2 stays selected, and its single row carries this text.
        assertEquals("[东京证券交易所休市一日]", texts(currentPage(currentPage(kinds).findViewById(R.id.day_view_page)),
                R.id.tv_content).toString());

        ViewPager days = currentPage(kinds).findViewById(R.id.day_view_page);
        // The next day has no rows, so its page shows the empty-state text.
        select(days, days.getCurrentItem() + 1);
        View tomorrow = currentPage(days);
        await(() -> AppDriver.find(tomorrow, "暂无数据") != null, WAIT);
    }

    @Test
    public void newsNavigationOpensTheCalendar() {
        // Type F in the navigation data is expected to open the information pager at page 1, the
        // calendar page.
        Bundle data = new Bundle();
        data.putString("type", "F");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_NAVIGATE_TYPE, MainActivity.NavigateType.NEWS)
                .putExtra(MainActivity.KEY_NAVIGATE_DATA, data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_NEWS, main.getCurrentTab());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_page)).getCurrentItem());
    }

    @Test
    public void articleOpensInTheWebPageWhoseBridgeCallsReachTheApp() throws Exception {
        Activity main = newsTab();
        View hot = currentPage(main.findViewById(R.id.headline_view_pager));
        RecyclerView list = hot.findViewById(R.id.rv);
        await(() -> texts(list, R.id.tv_title).size() == 20, WAIT);
        ((View) AppDriver.find(list, "美联储官员讲话偏鹰，金价走高").getParent()).performClick();
        Activity page = driver.current(main);
        assertTrue(page instanceof WebViewActivity);
        JsBridgeWebView web = page.findViewById(R.id.web_view);
        String url = web.getUrl();
        // The first article opens with newsId n0001 in the H5 page's query string.
        assertTrue(url, url.contains("/td-open.example/td-app-h5/index.html?") && url.contains("newsId=n0001"));
        // The same URL is fetched over plain HTTP. The \A delimiter makes Scanner return the whole
        // stream as one token.
        try (InputStream in = new URL(url).openStream()) {
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html.contains("美联储官员讲话偏鹰，金价走高") && html.contains("ytx:destroy"));
        }

        // The data field is itself a JSON string, hence the double escaping. This action is
        // expected to start the login activity.
        web.getBridge().send("{\"handlerName\":\"ytx:actionInfo\",\"data\":\"{\\\"actionType\\\":5,\\\"data\\\":{}}\"}");
        await(() -> shadowOf(page).peekNextStartedActivity() != null, WAIT);
        assertTrue(driver.current(page) instanceof LoginActivity);
        // The destroy handler must finish the web page.
        web.getBridge().send("{\"handlerName\":\"ytx:destroy\",\"data\":\"\"}");
        await(page::isFinishing, WAIT);
    }

    @Test
    public void categoriesListTheirArticlesAndAnEmptyOneSaysSo() {
        Activity main = newsTab();
        // headline_columns opens the categories screen, whose pager fills in its 4 tabs once the
        // server replies.
        assertTrue(driver.tap(main, "headline_columns"));
        Activity categories = driver.current(main);
        assertTrue(categories instanceof MessageTabActivity);
        ViewPager tabs = categories.findViewById(R.id.message_view_pager);
        await(() -> tabs.getAdapter().getCount() == 4, WAIT);
        RecyclerView important = currentPage(tabs).findViewById(R.id.message_recycler_view);
        // The first page holds 15 articles. Scrolling to the last row loads 3 more, 18 in all, and
        // index 17 is the last.
        await(() -> important.getAdapter() != null && important.getAdapter().getItemCount() >= 15, WAIT);
        assertEquals("黄金：金价回落", texts(important, R.id.tv_title).get(0));
        MessageAdapter articles = (MessageAdapter) important.getAdapter();
        await(() -> articles.getData().size() == 15, WAIT);
        important.scrollToPosition(articles.getItemCount() - 1);
        await(() -> articles.getData().size() == 18, WAIT);
        assertEquals("晚间｜白银：银价震荡", articles.getData().get(17).title);

        // Tab 3 has no articles and shows the empty state.
        select(tabs, 3);
        View strategy = currentPage(tabs);
        await(() -> AppDriver.find(strategy, "暂无数据") != null, WAIT);
    }

    @Test
    public void columnThatNeedsLoginShowsItsListAfterTheLogin() {
        ServerLog server = new ServerLog();
        // The server is opened before the app starts and closed in finally, even when an await
        // fails.
        server.open();
        try {
            Activity main = newsTab();
            assertTrue(driver.tap(main, "headline_columns"));
            Activity categories = driver.current(main);
            ViewPager tabs = categories.findViewById(R.id.message_view_pager);
            await(() -> tabs.getAdapter().getCount() == 4, WAIT);
            select(tabs, 1);
            RecyclerView express = currentPage(tabs).findViewById(R.id.message_recycler_view);
            // Tab 1 first shows a login prompt. After tapping it and signing in with the phone
            // number, the list shows 10 articles.
            await(() -> AppDriver.find(categories.getWindow().getDecorView(), "登录后查看") != null, WAIT);
            assertTrue(driver.tap(categories, "登录后查看"));
            server.signIn(driver, driver.current(categories), "13800006666");
            await(() -> express.isShown() && ((MessageAdapter) express.getAdapter()).getData().size() == 10, WAIT);
        } finally {
            server.close();
        }
    }
}
