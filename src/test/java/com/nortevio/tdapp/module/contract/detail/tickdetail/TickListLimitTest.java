/*
 * Drives TickDetailFragment's trades list with Robolectric. openTradesTab stores one contract, T1,
 * in Realm through ContractDao and attaches the fragment to a bare FragmentActivity. findList
 * takes the first RecyclerView child of the fragment's root. Each test feeds TickDetailData lists
 * through renderTickDetails and then polls the adapter count for up to five seconds instead of
 * reading it at once. tick() builds data the way the socket's ticks are built, from a
 * TickOuterClass.Tick whose time is in seconds of the day. time() formats the expected display
 * time with the builder's TIME_PATTERN.
 */
package com.nortevio.tdapp.module.contract.detail.tickdetail;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.tdapp.AppDriver;
import com.nortevio.tdapp.module.contract.detail.tickdetail.data.TickDetailData;
import com.quarinex.Contract.fetch.RealmUtil;
import com.quarinex.Contract.fetch.ContractDao;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.model.ContractList;
import com.quarinex.Contract.model.ContractStaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.realm.RealmList;
import quote.TickOuterClass;

/** The trades tab keeps the 20 newest trades, newest first, a trade pushed twice once, two trades of one second twice. */
@RunWith(RobolectricTestRunner.class)
public class TickListLimitTest {

    @Test
    public void keepsTheTwentyNewestTradesOnce() {
        TickDetailFragment fragment = openTradesTab();
        RecyclerView list = findList(fragment);

        // First batch: seconds 0 to 14, which gives 15 rows.
        fragment.renderTickDetails(ticks(0, 15));
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 15, Duration.ofSeconds(5));
        // ten new trades and the newest one again
        List<TickDetailData> more = ticks(15, 10);
        // Seconds 15 to 24 plus second 14 again, a trade already shown. That makes 25 distinct
        // trades, trimmed to the newest 20: seconds 24 down to 5.
        more.addAll(ticks(14, 1));
        fragment.renderTickDetails(more);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() == 20, Duration.ofSeconds(5));
        List<TickDetailData> shown = ((TickDetailAdapter) list.getAdapter()).getData();
        // Newest first: row 0 is second 24 and row 19 is second 5. So seconds 0 to 4 were dropped,
        // and the repeated second 14 takes only one row.
        assertEquals(time(24), shown.get(0).getTickTime());
        assertEquals(time(5), shown.get(19).getTickTime());
    }

    @Test
    public void keepsTwoTradesOfOneSecondWhoseValuesReadAlikeJoined() {
        TickDetailFragment fragment = openTradesTab();
        RecyclerView list = findList(fragment);

        // 0.5 for 12 lots and 0.51 for 2 lots, in the same second
        fragment.renderTickDetails(new ArrayList<>(List.of(tick(0, 0.5, 12), tick(0, 0.51, 2))));
        // Joined with no separator, price 0.5 with 12 lots and price 0.51 with 2 lots both read
        // 0.512. The wait needs only one row, but the assertion then requires two, so this
        // same-second pair must be told apart.
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0, Duration.ofSeconds(5));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static TickDetailFragment openTradesTab() {
        // Initialises Realm under the name ticks and saves one market, TEST, holding contract T1
        // with two price decimals. T1 therefore exists in the contract store before the fragment
        // is created for it.
        RealmUtil.initRealm(RuntimeEnvironment.getApplication(), "ticks");
        ContractStaticData staticData = new ContractStaticData();
        staticData.setPriceDecimalBitNum(2);
        staticData.setInstrumentID("T1");
        staticData.setExchangeID("TEST");
        staticData.setExchangeName("TEST");
        ContractCodeData contract = new ContractCodeData();
        contract.setInstrumentID("T1");
        contract.setMarketId("TEST");
        contract.setStaticData(staticData);
        ContractList market = new ContractList();
        market.setMarketId("TEST");
        RealmList<ContractCodeData> instruments = new RealmList<>();
        instruments.add(contract);
        market.setInstruments(instruments);
        RealmList<ContractList> markets = new RealmList<>();
        markets.add(market);
        ContractDao.getInstance().saveContracts(markets);

        // setup() brings the activity to resumed. commitNow adds the fragment synchronously, so
        // its view exists when this method returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TickDetailFragment fragment = TickDetailFragment.newInstance("T1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Checks only the direct children of the fragment's root. A list nested deeper is not found,
     * and the test then fails with AssertionError.
     */
    private static RecyclerView findList(TickDetailFragment fragment) {
        android.view.ViewGroup root = (android.view.ViewGroup) fragment.getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    private static String time(int second) {
        return new java.text.SimpleDateFormat(TickDetailData.Builder.TIME_PATTERN).format((36000 + second) * 1000L);
    }

    /** count trades a second apart from 10:00:00 (UTC) + first seconds, of 1 lot more each. */
    private static List<TickDetailData> ticks(int first, int count) {
        List<TickDetailData> ticks = new ArrayList<>();
        for (int i = first; i < first + count; i++) {
            // Tick i has price 100 + 0.5i and volume 1 + i, so neighbouring ticks always differ.
            // For example, ticks(15, 10) covers seconds 15 to 24 at prices 107.5 to 112.
            ticks.add(tick(i, 100 + i * 0.5, 1 + i));
        }
        return ticks;
    }

    /** A trade at 10:00:00 (UTC) + second, built as the socket's ticks are. */
    private static TickDetailData tick(int second, double price, long volume) {
        // Only the price decimal count is set. The builder takes it through withStaticData before
        // build converts the protobuf tick.
        ContractStaticData staticData = new ContractStaticData();
        staticData.setPriceDecimalBitNum(2);
        return new TickDetailData.Builder().withStaticData(staticData).build(TickOuterClass.Tick.newBuilder()
                .setTime(36000 + second).setPrice(price).setVolume(volume).build());
    }
}
