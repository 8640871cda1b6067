// Stand-in for the fdzq quote SDK's quotation listener (the SDK can't be had): hands each pushed
// quotation message to the callback of its id, on the main thread.
package com.fdzq.socketprovider.listener;

import com.fdzq.app.stock.protobuf.BaseProto;
import com.fdzq.app.stock.protobuf.quote.Service;
import com.fdzq.data.DynaQuotation;
import com.fdzq.data.FdzqQuotation;
import com.fdzq.data.Stock;
import com.fdzq.socketprovider.FdzqPackage;
import com.fdzq.socketprovider.FdzqUtils;

import java.util.List;

public abstract class FdzqMessageListener implements MessageListener {

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(FdzqPackage fdzqPackage, BaseProto.BaseMsg baseMsg) {
        Stock stock = fdzqPackage.getStock();
        Object body = FdzqUtils.body(fdzqPackage);
        switch (baseMsg.getHead().getMsgID()) {
            case Msg_Quotation_RspKline:
                onKlineDatas(stock, FdzqUtils.periodType(fdzqPackage), (List<FdzqQuotation>) body);
                break;
            case Msg_Quotation_RspMin:
                onMinDatas(stock, (List<FdzqQuotation>) body);
                break;
            case Msg_Quotation_RspMinPre:
                onMinPreDatas(stock, (List<FdzqQuotation>) body);
                break;
            case Msg_Quotation_RspStatistics:
                onStatistics(stock, (Stock.Statistics) body);
                break;
            case Msg_Quotation_RspInstrumentStatus:
                onInstrumentStatus(stock, (Integer) body);
                break;
            case Msg_Quotation_RspDyna:
                onDyna(stock, (DynaQuotation) body);
                break;
        }
    }

    protected void onKlineDatas(Stock stock, Service.PeriodType periodType, List<FdzqQuotation> klineDatas) {
    }

    protected void onMinDatas(Stock stock, List<FdzqQuotation> minDatas) {
    }

    protected void onMinPreDatas(Stock stock, List<FdzqQuotation> minDatas) {
    }

    protected void onStatistics(Stock stock, Stock.Statistics statistics) {
    }

    protected void onInstrumentStatus(Stock stock, int status) {
    }

    protected void onDyna(Stock stock, DynaQuotation dynaQuotation) {
    }
}
