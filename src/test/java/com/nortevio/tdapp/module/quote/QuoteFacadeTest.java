/*
 * Waits for the app's quote connection, subscribes one contract to both dynamic quotes and
 * statistics, and checks that pushed data lands in ContractCacheUtil, which is keyed by exchange
 * code and contract code. The first dynamic snapshot is kept so a later push can be compared with
 * it. The test passes only once the server has sent an update with both a later time and a larger
 * volume.
 */
package com.nortevio.tdapp.module.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.quotation.ContractVO;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.tdapp.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import quote.DynaOuterClass;
import quote.Service;

/** The app's quote socket, connected at its start, against the stand-in quote server. */
@RunWith(RobolectricTestRunner.class)
public class QuoteFacadeTest {

    @Test
    public void subscribedQuotesArriveAndMoveAsTheServerPushes() throws Exception {
        List<ContractVO> gold = Collections.singletonList(new ContractVO("上海黄金交易所", "Au(T+D)", "SSGE"));
        // Subscriptions need a live socket, so the test polls isConnected for up to ten seconds
        // before it sends them.
        AppDriver.waitUntil(() -> QuoteFacade.getInstance().isConnected(), Duration.ofSeconds(10));
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.DYNA_DATA, Service.SubType.SubOn, gold, null, 0L, 0L);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubOn, gold, null, 0L, 0L);

        // The cache fills asynchronously from pushes, so both lookups are polled together; reading
        // them straight after subscribing could return null.
        AppDriver.waitUntil(() -> ContractCacheUtil.getStatistics("SSGE", "Au(T+D)") != null
                && ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)") != null, Duration.ofSeconds(10));
        ContractStatistics statistics = ContractCacheUtil.getStatistics("SSGE", "Au(T+D)");
        // The 1e-9 tolerance means the pre-settlement price must equal 452.30 up to floating-point
        // rounding.
        assertEquals(452.30, statistics.getPreSettlementPrice(), 1e-9);
        DynaOuterClass.Dyna first = ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)");
        // Both fields must grow: a repeat of the same snapshot, or a newer time with unchanged
        // volume, keeps the wait going until ten seconds pass.
        AppDriver.waitUntil(() -> ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)").getTime() > first.getTime()
                        && ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)").getVolume() > first.getVolume(),
                Duration.ofSeconds(10));
        assertNotNull(ContractCacheUtil.getDynamicQuotationById("SSGE", "Au(T+D)"));
    }
}
