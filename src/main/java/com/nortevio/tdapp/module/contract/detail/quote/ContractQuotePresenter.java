/*
 * Keeps a contract detail view in step with live quotes for one contract. While resumed it listens
 * to ContractMessageCenter and holds quote subscriptions. Each dynamic quote for the matching
 * contract is cached through ContractCacheUtil, and the view then gets the contract data again.
 */
package com.nortevio.tdapp.module.contract.detail.quote;

import com.nortevio.quotation.ContractCacheUtil;
import com.nortevio.quotation.ContractMessageCenter;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.quotation.SocketEvent;
import com.nortevio.tdapp.module.contract.detail.model.ContractQuoteBasePresenter;
import com.nortevio.tdapp.module.contract.detail.model.LastTradeDateModel;

import java.util.List;

import quote.DynaOuterClass;

/**
 * 行情更新以后更新contractData
 */

public class ContractQuotePresenter extends ContractQuoteBasePresenter implements ContractMessageCenter.ContractMessageListener {
    public ContractQuotePresenter(LastTradeDateModel model, ContractQuoteView view) {
        super(model, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        ContractMessageCenter.getInstance().addListener(this);
        subscribeQuotes();
        // contractData must be set before resume, because this and subscribeQuotes dereference it.
        // A cached quote, if there is one, refreshes the view before the first push.
        loadCachedQuote();
    }

    /**
     * 加载缓存的行情数据
     */
    private void loadCachedQuote() {
        String marketId = contractData.getMarketId();
        String instrumentId = contractData.getInstrumentID();
        DynaOuterClass.Dyna dyna = ContractCacheUtil.getDynamicQuotationById(marketId, instrumentId);
        handleDyna(dyna);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registration steps of onResume.
        ContractMessageCenter.getInstance().removeListener(this);
        unsubscribeQuotes();
    }

    @Override
    public void onReceiveSocketEvent(SocketEvent.SocketContent content) {
        if (content.cmd == QuoteCmd.DYNA_DATA) {
            // The payload is cast to a Dyna list, and only its first element is used once the
            // contract, size and ID checks pass.
            List<DynaOuterClass.Dyna> dynas = (List<DynaOuterClass.Dyna>) content.data;
            if (contractData == null) {
                return;
            }
            if (dynas.size() == 0) {
                return;
            }
            if (!matchesContract(content.market, content.instrument)) {
                return;
            }

            DynaOuterClass.Dyna newDyna = dynas.get(0);
            handleDyna(newDyna);
        }
    }

    @Override
    public void onStatisticsDataChanged(String market, String instrument, ContractStatistics statistics) {
        // The statistics payload isn't read here; a match only makes the view re-read
        // contractData.
        if (matchesContract(market, instrument)) {
            ((ContractQuoteView) view).setContractData(contractData);
        }
    }

    private void handleDyna(DynaOuterClass.Dyna newDyna) {
        if (newDyna == null) {
            return;
        }
        // The quote is stored under the current contract's IDs, even when it came from the cache.
        // The view then receives contractData, not the Dyna.
        ContractCacheUtil.cacheDynamicQuotation(contractData.getMarketId(), contractData.getInstrumentID(), newDyna);
        if (view instanceof ContractQuoteView) {
            ((ContractQuoteView) view).setContractData(contractData);
        }
    }
}
