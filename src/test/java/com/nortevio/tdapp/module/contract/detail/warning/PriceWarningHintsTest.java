/*
 * Tests the static describe methods of PriceWarningHints. Each returns a two-element array of a
 * hint and an error, and in every case shown at most one of them is non-empty. The @Before step
 * caches, for market SSGE and instrument W, statistics with a previous settlement of 200 and a
 * dynamic quote with a last price of 204. The methods look these up through ContractCacheUtil by
 * the contract's market and instrument ids.
 */
package com.nortevio.tdapp.module.contract.detail.warning;

import static org.junit.Assert.assertArrayEquals;

import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractStatistics;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.model.ContractStaticData;

import org.junit.Before;
import org.junit.Test;

import quote.DynaOuterClass;

/**
 * The warning screen's rules for a value (PriceWarningHints): a price above or below the latest,
 * within reach; a change limit beyond today's change; the rate or price it means otherwise.
 */
public class PriceWarningHintsTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets a fresh contract filled
     * by quote().
     */
    private final ContractCodeData contract = new ContractCodeData();

    @Before
    public void quote() {
        ContractStaticData staticData = new ContractStaticData();
        staticData.setPriceDecimalBitNum(2);
        contract.setStaticData(staticData);
        contract.setMarketId("SSGE");
        contract.setInstrumentID("W");
        ContractStatistics statistics = new ContractStatistics();
        statistics.setPreSettlementPrice(200);
        ContractCacheUtil.cacheStatistics("SSGE", "W", statistics);
        // the latest price 204: +2.00% against the previous settlement
        ContractCacheUtil.cacheDynamicQuotation("SSGE", "W", DynaOuterClass.Dyna.newBuilder().setLastPrice(204).build());
    }

    @Test
    public void priceWarningsMustLieOnTheirSideOfTheLatestPriceAndWithinReach() {
        // A price of 210 against the last price of 204 gives (210 - 204) / 204 = 2.94%, so price
        // alerts are measured from the latest price, not the settlement.
        assertArrayEquals(new String[]{"涨幅 2.94%", ""}, PriceWarningHints.describeUpperAlert(contract, 210));
        // A price equal to the latest price is rejected as not above it.
        assertArrayEquals(new String[]{"", "低于当前价"}, PriceWarningHints.describeUpperAlert(contract, 204));
        // 210 passes but 408.01 is rejected as too high, which places the upper cut between the
        // two; 408 is twice the last price of 204.
        assertArrayEquals(new String[]{"", "预警价过高"}, PriceWarningHints.describeUpperAlert(contract, 408.01));
        // (200 - 204) / 204 = -1.96%, shown as a fall.
        assertArrayEquals(new String[]{"跌幅 1.96%", ""}, PriceWarningHints.describeLowerAlert(contract, 200));
        assertArrayEquals(new String[]{"", "高于当前价"}, PriceWarningHints.describeLowerAlert(contract, 205));
        assertArrayEquals(new String[]{"", "预警价过低"}, PriceWarningHints.describeLowerAlert(contract, 0));
        // no value typed: nothing to say
        assertArrayEquals(new String[]{"", ""}, PriceWarningHints.describeUpperAlert(contract, Double.MIN_VALUE));
        // Double.MIN_VALUE, the smallest positive double, is the input both methods treat as
        // empty.
        assertArrayEquals(new String[]{"", ""}, PriceWarningHints.describeLowerAlert(contract, Double.MIN_VALUE));
    }

    @Test
    public void changeLimitsMustLieBeyondTodaysChangeAndNameTheirPrice() {
        // +5% of the previous settlement of 200 names 210.00, so change limits are measured from
        // the settlement, with two decimals taken from the static data.
        assertArrayEquals(new String[]{"价格涨到 210.00", ""}, PriceWarningHints.describeLimitUpAlert(contract, 5));
        // Today's change is +2% (204 against 200), so an upper limit of +2% is rejected as not
        // above it.
        assertArrayEquals(new String[]{"", "涨幅上限要高于现价涨幅"}, PriceWarningHints.describeLimitUpAlert(contract, 2));
        assertArrayEquals(new String[]{"", "涨幅上限过高"}, PriceWarningHints.describeLimitUpAlert(contract, 100.5));
        // -5% of 200 gives 190.00.
        assertArrayEquals(new String[]{"价格跌到 190.00", ""}, PriceWarningHints.describeLimitDownAlert(contract, -5));
        // A lower limit of +2% is not below today's change of +2%, so it is rejected.
        assertArrayEquals(new String[]{"", "涨幅下限要低于现价跌幅"}, PriceWarningHints.describeLimitDownAlert(contract, 2));
        assertArrayEquals(new String[]{"", "涨幅下限过低"}, PriceWarningHints.describeLimitDownAlert(contract, -100));
    }

    @Test
    public void withoutAQuoteThereIsNothingToCompare() {
        // Nothing is cached for instrument none, so both a normal value and an out-of-range value
        // give two empty strings.
        contract.setInstrumentID("none");
        assertArrayEquals(new String[]{"", ""}, PriceWarningHints.describeUpperAlert(contract, 1));
        assertArrayEquals(new String[]{"", ""}, PriceWarningHints.describeLimitDownAlert(contract, -150));
    }
}
