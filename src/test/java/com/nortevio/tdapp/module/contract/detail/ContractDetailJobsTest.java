/*
 * Opens 黄金延期's detail from the quote tab before each test, through AppDriver and ServerLog. The
 * tests then cover the detail screen: the trades list filling and moving with the socket, a swipe
 * to the next contract's trades, the order panel at the upper limit, the 资讯 and 合约信息 tabs, price
 * warnings, and the compass panel with its history. The warning tests go through openWarnings,
 * which logs in first, and through save. save counts requests to the warning edit path
 * cumulatively within a test, then reopens the screen, so values are read as loaded from the
 * server. The helpers at the end read and write a warning row's value, hint and check box inside
 * that row's own layout.
 */
package com.nortevio.tdapp.module.contract.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.module.contract.QuoteTab;
import com.nortevio.tdapp.module.contract.detail.chart.ChartDetailActivity;
import com.nortevio.tdapp.module.contract.detail.chart.ContractChartFragment;
import com.nortevio.tdapp.module.contract.detail.compass.CompassHistoryActivity;
import com.nortevio.tdapp.module.contract.detail.warning.WarningActivity;
import com.nortevio.tdapp.module.wode.ServerLog;
import com.nortevio.tdapp.module.wode.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import quote.DynaOuterClass;

/**
 * The contract detail's jobs, from the launcher through the quote tab to 黄金延期's
 * detail, against the stand-in server: the trades, news and info tabs; price warnings set, listed,
 * edited, deleted, refused and fired by the market; the compass panel and its history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContractDetailJobsTest {
    private static final Duration WAIT = Duration.ofSeconds(15);
    /**
     * Full path of the warning edit call; every save goes through it, so its request count tells
     * how many saves reached the server.
     */
    private static final String EDIT = "/gateway.example/quotation-warning/api/1/warning/edit";

    private final ServerLog server = new ServerLog();
    private final AppDriver driver = new AppDriver();
    /**
     * The ChartDetailActivity opened before each test; the warning helpers tap 预警 on it and return
     * to it.
     */
    private Activity detail;

    @Before
    public void openDetail() throws Exception {
        server.open();
        detail = QuoteTab.openDetail(driver, "黄金延期");
        assertTrue(detail instanceof ChartDetailActivity);
    }

    @After
    public void tearDown() {
        driver.finishAll();
        server.close();
    }

    @Test
    public void tradesTabListsTheSocketsTradesAsTheyCome() {
        RecyclerView trades = detail.findViewById(R.id.rv_tick_detail);
        // At least ten rows must be present before the newest trade is noted, so the list has
        // clearly been filled from the socket.
        AppDriver.waitUntil(() -> trades != null && trades.getAdapter().getItemCount() >= 10, WAIT);
        String newest = firstTrade(trades);
        AppDriver.waitUntil(() -> !firstTrade(trades).equals(newest), WAIT);
        // While newer trades keep arriving, the list must still hold no more than 20 rows.
        assertTrue(trades.getAdapter().getItemCount() <= 20);
    }

    /** A swipe to the neighbouring contract: its trades tab, a child of the page, is told that it shows. */
    @Test
    public void swipeToTheNextContractFillsItsTradesTab() {
        ViewPager pager = detail.findViewById(R.id.vp_chart_detail);
        // setCurrentItem plays the swipe to the neighbouring page; the adapter then gives the
        // fragment at that position.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        AppDriver.waitUntil(() -> {
            // The list is looked up inside that page's own view, because each page has its own
            // rv_tick_detail.
            RecyclerView trades = page.getView().findViewById(R.id.rv_tick_detail);
            return trades != null && trades.getAdapter() != null && trades.getAdapter().getItemCount() >= 10;
        }, WAIT);
    }

    /** A contract at its upper limit has buyers and no sellers: the panel shows the sell side as "--". */
    @Test
    public void aContractAtItsUpperLimitShowsAnEmptySellSide() {
        // Both the cached quotation and the panel must exist before the click, since the quotation
        // used below is built from the cached one.
        AppDriver.waitUntil(() -> ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)") != null
                && detail.findViewById(R.id.ll_pankoudata) != null, WAIT);
        detail.findViewById(R.id.ll_pankoudata).performClick();
        // 涨停 showing on screen means the clicked panel is open.
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("涨停"), WAIT);
        ViewPager pager = detail.findViewById(R.id.vp_chart_detail);
        ContractChartFragment chart = chartOf((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()));
        // A copy of the cached quotation with every sell price and volume cleared is the state of
        // a contract at its upper limit.
        DynaOuterClass.Dyna limitUp = ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)").toBuilder()
                .clearSellPrice().clearSellVolume().build();
        chart.showDyna(limitUp);
        // Laid out at once: idling the looper would also run the market's next push, which has sellers.
        View root = detail.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        String panel = AppDriver.texts(detail);
        // The texts are joined by newlines, so "卖价\n--" means the label is followed directly by
        // "--". The buy price must still show a value. The panel text serves as the failure
        // message.
        assertTrue(panel, panel.contains("卖量\n--") && panel.contains("卖价\n--") && !panel.contains("买价\n--"));
    }

    private static ContractChartFragment chartOf(Fragment fragment) {
        // Depth-first search: the fragment itself, then each child's subtree in order; it returns
        // null when no ContractChartFragment is found.
        if (fragment instanceof ContractChartFragment) {
            return (ContractChartFragment) fragment;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            ContractChartFragment chart = chartOf(child);
            if (chart != null) {
                return chart;
            }
        }
        return null;
    }

    @Test
    public void newsAndInfoTabsShowTheContractsArticlesAndStaticData() {
        assertTrue(driver.tap(detail, "资讯"));
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("黄金：金价回落"), WAIT);
        // The silver article must not show, so the tab lists only this contract's articles.
        assertFalse(AppDriver.texts(detail).contains("白银：银价震荡"));
        assertTrue(driver.tap(detail, "合约信息"));
        AppDriver.waitUntil(() -> AppDriver.texts(detail).contains("上海黄金交易所"), WAIT);
        assertTrue(AppDriver.texts(detail).contains("1000克/手"));
    }

    @Test
    public void warningsAboveAndBelowThePriceAreSetListedEditedAndDeleted() {
        Activity warning = openWarnings();
        // The price the warnings are set around, taken from the socket's cache; with 3125.46 the
        // rows get 3130.46 and 3120.46.
        double last = latest();
        enter(warning, R.id.row_price_up, last + 5);
        enter(warning, R.id.row_price_down, last - 5);
        // Hints starting with 涨幅 and 跌幅 mean each value was accepted on its side of the price.
        assertTrue(hint(warning, R.id.row_price_up).startsWith("涨幅 "));
        assertTrue(hint(warning, R.id.row_price_down).startsWith("跌幅 "));
        // The first save must make one edit request; the reopened screen shows the server's
        // values, formatted as price formats them.
        warning = save(warning, 1);
        assertEquals(price(last + 5), value(warning, R.id.row_price_up));
        assertEquals(price(last - 5), value(warning, R.id.row_price_down));
        assertTrue(enabled(warning, R.id.row_price_up));

        enter(warning, R.id.row_price_up, last + 8);
        // The count is cumulative within this test, so the second save brings it to 2.
        warning = save(warning, 2);
        assertEquals(price(last + 8), value(warning, R.id.row_price_up));

        ((EditText) warning.findViewById(R.id.row_price_down).findViewById(R.id.et_warning_value)).setText("");
        // Clearing the down value and saving removes that warning, while the up warning keeps its
        // value of 8 above.
        warning = save(warning, 3);
        assertEquals("", value(warning, R.id.row_price_down));
        assertEquals(price(last + 8), value(warning, R.id.row_price_up));
    }

    @Test
    public void aWarningOnTheWrongSideOfThePriceIsRefused() {
        Activity warning = openWarnings();
        enter(warning, R.id.row_price_up, latest() - 1);
        // An up value below the current price gets the 低于当前价 hint as soon as it is entered.
        assertEquals("低于当前价", hint(warning, R.id.row_price_up));
        enter(warning, R.id.row_rate_down, 50);
        assertEquals("涨幅下限要低于现价跌幅", hint(warning, R.id.row_rate_down));
        assertTrue(driver.tap(warning, "tv_warning_save"));
        assertEquals("请按提示修改预警值", ShadowToast.getTextOfLatestToast());
        // The refused save sends no edit request at all.
        assertEquals(0, server.requests(EDIT));
    }

    @Test
    public void theMarketFiresAWarningOnceItsPriceIsReached() {
        Activity warning = openWarnings();
        double last = latest();
        // With the warnings only 0.05 above and below the last price, the next price moves soon
        // reach one of them.
        double step = 0.05;
        enter(warning, R.id.row_price_up, last + step);
        enter(warning, R.id.row_price_down, last - step);
        warning = save(warning, 1);
        // The trigger shows up in ServerLog's printed output; up to 60 seconds are allowed for the
        // price to reach either level.
        AppDriver.waitUntil(() -> server.printed("quote warning triggered: {\"token\""), Duration.ofSeconds(60));
        assertTrue(server.printed("\"sid\":\"Au(T+D)\",\"name\":\"黄金延期\""));
        warning = reopen(warning);
        // After firing, the two rows' check boxes differ: one warning's state changed while the
        // other kept its own.
        assertTrue(enabled(warning, R.id.row_price_up) != enabled(warning, R.id.row_price_down));
    }

    @Test
    public void compassPanelShowsTheSignalAndSwipesToItsHistory() {
        AppDriver.waitUntil(() -> detail.findViewById(R.id.ll_compass).getVisibility() == View.VISIBLE, WAIT);
        // The compass strip must be visible first; tapping 指南针 must then show the panel at once.
        assertTrue(driver.tap(detail, "指南针"));
        View panel = detail.findViewById(R.id.fl_compass_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        AppDriver.waitUntil(() -> detail.findViewById(R.id.ll_compass_history).getVisibility() == View.VISIBLE, WAIT);
        // Tapping this text opens the history screen, which is checked for rows and a 累计收益 line.
        assertTrue(driver.tap(detail, "上滑查看历史信号"));
        Activity history = driver.current(detail);
        assertTrue(history instanceof CompassHistoryActivity);
        RecyclerView trades = history.findViewById(R.id.rv_compass_history);
        AppDriver.waitUntil(() -> trades.getAdapter().getItemCount() > 0, WAIT);
        AppDriver.waitUntil(() -> AppDriver.texts(history).contains("累计收益 "), WAIT);
    }

    // ---- the warning screen ----

    /** 预警 as a guest asks for a login first; logged in, it opens the warning screen. */
    private Activity openWarnings() {
        // As a guest, the first tap on 预警 must land on LoginActivity.
        assertTrue(driver.tap(detail, "预警"));
        Activity login = driver.current(detail);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800002222");
        assertTrue(driver.tap(login, "tv_get_code"));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.code(login, "13800002222"));
        assertTrue(driver.tap(login, "btn_login"));
        // The login activity finishing marks the end of the login, so 预警 can be tapped again.
        AppDriver.waitUntil(login::isFinishing, WAIT);
        assertTrue(driver.tap(detail, "预警"));
        Activity warning = driver.current(detail);
        assertTrue(warning instanceof WarningActivity);
        // The loading bar going away means the rows hold the values loaded from the server.
        AppDriver.waitUntil(() -> warning.findViewById(R.id.pb_warning_loading).getVisibility() == View.GONE, WAIT);
        return warning;
    }

    /** 完成, then the screen as the server's list shows it when opened again. */
    private Activity save(Activity warning, int edits) {
        assertTrue(driver.tap(warning, "tv_warning_save"));
        // edits is the total expected so far in the test, not the increase from this save.
        AppDriver.waitUntil(() -> server.requests(EDIT) == edits, WAIT);
        // The save counts as done only once the server's reply has produced the 预警已保存 toast.
        AppDriver.waitUntil(() -> "预警已保存".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        return reopen(warning);
    }

    private Activity reopen(Activity warning) {
        assertTrue(driver.tap(warning, "iv_back"));
        // The back tap must finish the screen at once, so the next tap on 预警 opens a fresh screen
        // that reloads from the server.
        assertTrue(warning.isFinishing());
        assertTrue(driver.tap(detail, "预警"));
        Activity again = driver.current(detail);
        AppDriver.waitUntil(() -> again.findViewById(R.id.pb_warning_loading).getVisibility() == View.GONE, WAIT);
        return again;
    }

    private double latest() {
        // Reads the cached last price of Au(T+D) on SSGE, the same value the socket pushes.
        return ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)").getLastPrice();
    }

    private static String price(double value) {
        // Locale.ROOT keeps a decimal point whatever the default locale, so entered and reloaded
        // values compare as text; 3130.456 becomes "3130.46".
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static void enter(Activity warning, int row, double value) {
        ((EditText) warning.findViewById(row).findViewById(R.id.et_warning_value)).setText(price(value));
    }

    private static String value(Activity warning, int row) {
        return ((EditText) warning.findViewById(row).findViewById(R.id.et_warning_value)).getText().toString();
    }

    private static String hint(Activity warning, int row) {
        return ((TextView) warning.findViewById(row).findViewById(R.id.tv_warning_hint)).getText().toString();
    }

    private static boolean enabled(Activity warning, int row) {
        return ((CheckBox) warning.findViewById(row).findViewById(R.id.cb_warning_enabled)).isChecked();
    }

    /** The newest trade's time, price and lots (out of the sessions, trades keep the close's time). */
    private static String firstTrade(RecyclerView trades) {
        RecyclerView.ViewHolder first = trades.findViewHolderForAdapterPosition(0);
        // The first row may not be bound yet, in which case the result is an empty string rather
        // than a null pointer error.
        return first == null ? "" : ((TextView) first.itemView.findViewById(R.id.tick_detail_time)).getText() + " "
                + ((TextView) first.itemView.findViewById(R.id.tick_detail_price_position)).getText() + " "
                + ((TextView) first.itemView.findViewById(R.id.tick_detail_new_hand)).getText();
    }
}
