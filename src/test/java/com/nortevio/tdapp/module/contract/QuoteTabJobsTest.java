/*
 * Runs the quote tab through AppDriver against ServerLog's server, on a Robolectric screen of 360
 * by 640 dp. One test compares the own list's price for Au(T+D) with ContractCacheUtil's cached
 * last price, waits for that price to move, then checks the 外汇 tab's prices. Another checks the
 * price format under a German default locale. A third logs a user in, adds XAU through
 * AddContractActivity and removes it again, counting the server's add and delete requests. price
 * reads a row's price from AppDriver.texts, while ownList reads the own list directly from its
 * fragment's adapter.
 */
package com.nortevio.tdapp.module.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.tdapp.module.contract.list.UserContractListFragment;
import com.quarinex.Contract.model.ContractCodeData;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.module.wode.ServerLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The quote tab from the launcher: the market tabs and the own list with the quote
 * socket's live prices, and the own list's contracts added and removed by a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuoteTabJobsTest {
    private static final Duration WAIT = Duration.ofSeconds(15);
    /**
     * Path prefix of the own-list service; ServerLog.requests counts calls to full paths built on
     * it, such as stock/add.
     */
    private static final String OPTIONAL = "/gateway.example/optional/api/1/";

    private final ServerLog server = new ServerLog();
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server.open();
    }

    @After
    public void tearDown() {
        driver.finishAll();
        server.close();
    }

    @Test
    public void listsContractsWithTheSocketsLivePrices() throws Exception {
        Activity main = QuoteTab.open(driver);
        // the own list: 黄金延期's price is the socket's last price, and moves with it
        AppDriver.waitUntil(() -> price(main, "Au(T+D)") != null, WAIT);
        String first = price(main, "Au(T+D)");
        // Locale.US fixes a decimal point and two decimals, so a cached last price of 3125.456 is
        // expected as "3125.46".
        assertEquals(String.format(Locale.US, "%.2f",
                ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)").getLastPrice()), first);
        // Waiting for any change from the first text shows that the row follows the socket's later
        // pushes, not only the first bind.
        AppDriver.waitUntil(() -> !first.equals(price(main, "Au(T+D)")), WAIT);
        // a market tab: its contracts get their prices once it shows
        assertTrue(driver.tap(main, "外汇"));
        AppDriver.waitUntil(() -> price(main, "EURUSD") != null && price(main, "USDJPY") != null, WAIT);
        // One more second of idling lets the newly shown tab settle before the screenshot.
        driver.idle(Duration.ofSeconds(1));
        AppDriver.screenshot(main, new java.io.File("target/jobs/quote-tab.png"));
    }

    @Test
    public void listsPricesUnderADecimalCommaLocale() {
        Locale before = Locale.getDefault();
        // Locale.GERMANY uses a decimal comma; the old default is restored in finally so that
        // later tests keep their own locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity main = QuoteTab.open(driver);
            // the row binds and shows its price the locale's way, "3125,46"
            AppDriver.waitUntil(() -> price(main, "Au(T+D)") != null, WAIT);
            // price accepts commas, so a German reading such as "3125,46" is found; here it must
            // have exactly two digits after the comma.
            assertTrue(price(main, "Au(T+D)").matches("[0-9]+,[0-9]{2}"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void ownListAddsAndRemovesAContract() throws Exception {
        Activity main = driver.launch();
        assertTrue(driver.tap(main, "我的"));
        // Adding to and removing from the own list needs a signed-in user, so the login comes
        // before the quote tab.
        server.logIn(driver, main, "13800006666");
        assertTrue(driver.tap(main, "行情"));
        AppDriver.waitUntil(() -> AppDriver.texts(main).contains("+ 添加自选"), WAIT);
        // ownList reads the adapter, so this check does not depend on which rows are drawn.
        assertFalse(ownList(main).contains("XAU"));

        assertTrue(driver.tap(main, "+ 添加自选"));
        Activity add = driver.current(main);
        assertTrue(add instanceof AddContractActivity);
        ((EditText) add.findViewById(com.nortevio.tdapp.R.id.et_search)).setText("XAU");
        AppDriver.waitUntil(() -> AppDriver.texts(add).contains("伦敦金"), WAIT);
        // the row's button shows its whole label on this 360dp screen
        TextView status = add.findViewById(com.nortevio.tdapp.R.id.cb_instrument_status);
        // The first line's end equals the text length only when that line holds the whole label,
        // neither wrapped nor cut.
        assertEquals(status.getText().length(), status.getLayout().getLineEnd(0));
        assertTrue(driver.tap(add, "cb_instrument_status"));
        // Exactly one add request must reach the server after the toggle is tapped.
        AppDriver.waitUntil(() -> server.requests(OPTIONAL + "stock/add") == 1, WAIT);
        AppDriver.screenshot(add, new java.io.File("target/jobs/add-contract.png"));
        assertTrue(driver.tap(add, "iv_back"));
        driver.back(add);
        // After leaving the add screen, the own list's adapter is polled until XAU appears.
        AppDriver.waitUntil(() -> ownList(main).contains("XAU"), WAIT);
        AppDriver.screenshot(main, new java.io.File("target/jobs/own-list-added.png"));

        // removed again: the row's toggle in the add screen, then the own list
        assertTrue(driver.tap(main, "+ 添加自选"));
        Activity again = driver.current(main);
        ((EditText) again.findViewById(com.nortevio.tdapp.R.id.et_search)).setText("XAU");
        // The toggle is polled until it shows selected, as it should for the contract just added,
        // so the next tap is the removing one.
        AppDriver.waitUntil(() -> again.findViewById(com.nortevio.tdapp.R.id.cb_instrument_status) != null
                && again.findViewById(com.nortevio.tdapp.R.id.cb_instrument_status).isSelected(), WAIT);
        assertTrue(driver.tap(again, "cb_instrument_status"));
        // Exactly one delete request must follow.
        AppDriver.waitUntil(() -> server.requests(OPTIONAL + "stock/delete") == 1, WAIT);
        assertTrue(driver.tap(again, "iv_back"));
        driver.back(again);
        AppDriver.waitUntil(() -> !ownList(main).contains("XAU"), WAIT);
    }

    /** The instrument ids of the own list's rows. */
    private static List<String> ownList(Activity main) {
        List<String> ids = new ArrayList<>();
        // Walks the main screen's fragments to each ContractFragment, then its child pages to each
        // UserContractListFragment, and collects instrument ids from the adapter data. The list is
        // empty while none of these is attached.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof ContractFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (page instanceof UserContractListFragment) {
                        for (ContractCodeData row : ((UserContractListFragment) page).adapter.getData()) {
                            ids.add(row.getInstrumentID());
                        }
                    }
                }
            }
        }
        return ids;
    }

    /** The price shown in the first row of the contract {@code id}, or null while it shows none. */
    private static String price(Activity main, String id) {
        // The pattern expects the screen's texts separated by newlines. A row is the id on its own
        // line followed by a number line. Pattern.quote is needed because ids such as Au(T+D)
        // contain regex characters. From "\nAu(T+D)\n3125.46\n" the group is "3125.46".
        Matcher matcher = Pattern.compile("\n" + Pattern.quote(id) + "\n([0-9.,]+)\n").matcher(AppDriver.texts(main));
        return matcher.find() ? matcher.group(1) : null;
    }
}
