/*
 * Each case caches statistics and a dynamic quote for an instrument on SSGE, then reads the change
 * back from ContractCalculateUtil, which looks both up by market and instrument.
 */
package com.nortevio.quotation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import quote.DynaOuterClass;

/** Change and change % against the previous settlement, or the previous close where there is none. */
public class ContractCalculateUtilTest {

    /**
     * A zero price stands for a missing base. The cache is keyed by instrument, so each case uses
     * its own instrument.
     */
    private static void quote(String instrument, double preSettlement, double preClose, double last) {
        ContractStatistics statistics = new ContractStatistics();
        statistics.setPreSettlementPrice(preSettlement);
        statistics.setPreClosePrice(preClose);
        ContractCacheUtil.cacheStatistics("SSGE", instrument, statistics);
        ContractCacheUtil.cacheDynamicQuotation("SSGE", instrument, DynaOuterClass.Dyna.newBuilder().setLastPrice(last).build());
    }

    @Test
    public void changeIsAgainstPreSettlementWhereThereIsOne() {
        quote("A", 100, 98, 105.5);
        assertEquals(5.5, ContractCalculateUtil.computeInflection("SSGE", "A", 2), 1e-9);
        // 105.5 - 100 = 5.5, and 5.5 / 100 gives +5.50% at two decimals.
        assertEquals("+5.50%", ContractCalculateUtil.computeInflectionPercentStr("SSGE", "A", 2));

        quote("B", 0, 98, 105.5);
        assertEquals(7.5, ContractCalculateUtil.computeInflection("SSGE", "B", 2), 1e-9);
        // With no settlement the change is taken against the close: 105.5 - 98 = 7.5, and 7.5 / 98
        // = 7.653%, shown as +7.65%.
        assertEquals("+7.65%", ContractCalculateUtil.computeInflectionPercentStr("SSGE", "B", 2));

        quote("C", 100, 0, 95);
        assertEquals("-5.00%", ContractCalculateUtil.computeInflectionPercentStr("SSGE", "C", 2));
        assertEquals(-5.0, ContractCalculateUtil.computeInflectionPercent("SSGE", "C", 2), 1e-9);
    }

    @Test
    public void noQuoteOrNoBaseShowsNoChange() {
        quote("D", 0, 0, 10);
        assertEquals("--", ContractCalculateUtil.computeInflectionPercentStr("SSGE", "D", 2));
        assertEquals("--", ContractCalculateUtil.computeInflectionPercentStr("SSGE", "nothing", 2));
        // An uncached instrument yields 0 as a number but "--" as text.
        assertEquals(0, ContractCalculateUtil.computeInflection("SSGE", "nothing", 2), 0);
    }
}
