/*
 * Base presenter for contract detail screens that tracks one contract and switches its quote
 * subscriptions through QuoteFacade. A subclass sets the contract with setContractData and calls
 * subscribeQuotes and unsubscribeQuotes around its lifecycle. It uses matchesContract to narrow
 * pushed messages down to that contract.
 */
package com.nortevio.tdapp.module.contract.detail.model;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.quotation.ContractVO;
import com.nortevio.quotation.QuoteCmd;
import com.nortevio.tdapp.module.contract.optional.ContractVoUtil;
import com.nortevio.tdapp.module.quote.QuoteFacade;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.appframework.BasePresenter;
import com.google.common.collect.Lists;

import java.util.List;

import quote.Service;

public class ContractQuoteBasePresenter<V extends MvpView> extends BasePresenter<LastTradeDateModel, V> {

    /**
     * Stays null until a non-null value reaches setContractData.
     */
    protected ContractCodeData contractData;

    public ContractQuoteBasePresenter(LastTradeDateModel model, V view) {
        super(model, view);
    }

    public void setContractData(ContractCodeData contractCodeData) {
        // A null argument is ignored, so the contract set earlier stays in use.
        if (contractCodeData == null) {
            return;
        }
        this.contractData = contractCodeData;
    }

    /**
     * 推送消息的Market和Instrument是否和当前正在处理的合约一致.
     *
     * @param market     推送消息的Market
     * @param instrument 推送消息的Instrument
     * @return 是否一致. true为一致; false为不一致
     */
    protected boolean matchesContract(String market, String instrument) {
        // Returns false while no contract is set. Otherwise both the market ID and the instrument
        // ID must equal the stored ones.
        return contractData != null && contractData.getMarketId().equals(market)
            && contractData.getInstrumentID().equals(instrument);
    }

    /**
     * 订阅合约行情.
     */
    protected void subscribeQuotes() {
        // Unsubscribing first means that repeated calls don't stack duplicate subscriptions.
        unsubscribeQuotes();

        List<ContractCodeData> contractList = Lists.newArrayList(contractData);
        List<ContractVO> subStaticVos = ContractVoUtil.filterTradingContracts(contractList);
        List<ContractVO> subMarketVos = ContractVoUtil.toContractVOs(contractList);
        // The statistic command is sent twice. The first call uses SubNone, the
        // filterTradingContracts list and a Long.MAX_VALUE argument, and the second uses SubOn
        // with the full list like the other commands.
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubNone, subStaticVos, null, 0, Long.MAX_VALUE);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubOn, subMarketVos, null, 0, 0);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.DYNA_DATA, Service.SubType.SubOn, subMarketVos, null, 0, 0);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.INSTRUMENTSTATUS, Service.SubType.SubOn, subMarketVos, null, 0, 0);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.MMP, Service.SubType.SubOn, subMarketVos, null, 0, 0);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.TICK, Service.SubType.SubOn, subMarketVos, null, 0, 0);
    }

    protected void unsubscribeQuotes() {

        // Turns off the same five commands that subscribeQuotes turns on, for whichever contract
        // is stored at call time.
        List<ContractCodeData> contractList = Lists.newArrayList(contractData);
        List<ContractVO> subscribedVos = ContractVoUtil.toContractVOs(contractList);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.STATISTIC, Service.SubType.SubOff, subscribedVos, null, 0, 0);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.DYNA_DATA, Service.SubType.SubOff, subscribedVos, null, 0, 0);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.INSTRUMENTSTATUS, Service.SubType.SubOff, subscribedVos, null, 0, 0);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.MMP, Service.SubType.SubOff, subscribedVos, null, 0, 0);
        QuoteFacade.getInstance().subscribeInfos(QuoteCmd.TICK, Service.SubType.SubOff, subscribedVos, null, 0, 0);
    }
}
