/*
 * Feeds live trade ticks for one contract to the tick list view. activate registers this presenter
 * with ContractMessageCenter and turns the TICK subscription on for the contract; deactivate
 * undoes both with SubOff. Incoming socket events are filtered to TICK data for this contract,
 * turned into rows by one shared builder and passed to the view as a batch. setContractCode must
 * be called before activation, and shouldLoadMore must have created the builder before the first
 * tick arrives.
 */
package com.nortevio.tdapp.module.contract.detail.tickdetail;

import com.nortevio.quotation.ContractMessageCenter;
import com.nortevio.quotation.ContractStatistics;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.quotation.SocketEvent;
import com.nortevio.tdapp.module.contract.detail.model.ContractQuoteBasePresenter;
import com.nortevio.tdapp.module.contract.detail.model.LastTradeDateModel;
import com.nortevio.tdapp.module.contract.detail.tickdetail.data.TickDetailData;
import com.nortevio.tdapp.module.contract.optional.ContractVoUtil;
import com.nortevio.tdapp.module.quote.QuoteFacade;
import com.quarinex.Contract.model.ContractCodeData;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import quote.Service;
import quote.TickOuterClass;

/**
 * Tick明细Presenter
 */

public class TickDetailPresenter extends ContractQuoteBasePresenter<TickDetailView2> implements
        ContractMessageCenter.ContractMessageListener {
    /**
     * Reused for every tick; created in shouldLoadMore.
     */
    private TickDetailData.Builder builder;

    public void setContractCode(ContractCodeData contractCode) {
        // Stores the contract in the base-class field that activate, deactivate and the tick
        // handler read.
        this.contractData = contractCode;
    }
    public TickDetailPresenter(LastTradeDateModel model, TickDetailView2 view) {
        super(model, view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void shouldLoadMore() {
        super.shouldLoadMore();
        setContractData(contractData);
        builder = new TickDetailData.Builder();
    }

    @Override
    public void activate() {
        super.activate();
        ContractMessageCenter.getInstance().addListener(this);
        // The contract is wrapped in a one-element list because subscribeInfos takes a list of
        // contract values.
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.TICK, Service.SubType.SubOn, ContractVoUtil.toContractVOs(Lists.newArrayList(contractData)), null, 0, 0);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        ContractMessageCenter.getInstance().removeListener(this);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.TICK, Service.SubType.SubOff, ContractVoUtil.toContractVOs(Lists.newArrayList(contractData)), null, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStatisticsDataChanged(String marketId, String instrumentID, ContractStatistics statistics) {

    }

    @Override
    public void onReceiveSocketEvent(SocketEvent.SocketContent content) {
        if (content.cmd == QuoteCmd.TICK) {
            // For TICK events the payload is a queue of ticks; the loop below reads it without
            // removing items.
            ConcurrentLinkedQueue<TickOuterClass.Tick> ticks = (ConcurrentLinkedQueue<TickOuterClass.Tick>) content.data;
            if (ticks.isEmpty()) {
                return;
            }
            // Events for other markets or instruments are ignored.
            if (!matchesContract(content.market, content.instrument)) {
                return;
            }
            List<TickDetailData> details = new ArrayList<>();
            for (TickOuterClass.Tick aTick : ticks) {
                // Static data is read from the contract for each tick and gives the decimal count
                // used to round the price.
                TickDetailData detail = builder
                        .withStaticData(contractData.getStaticData())
                        .build(aTick);
                details.add(detail);
            }
            // The whole batch goes to the view once, in the queue's iteration order.
            view.renderTickDetails(details);
        }
    }
}
