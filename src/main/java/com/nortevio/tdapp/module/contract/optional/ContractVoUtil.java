/*
 * Converts ContractCodeData lists into ContractVO entries built from the exchange name, the
 * instrument id and the exchange id.
 */
package com.nortevio.tdapp.module.contract.optional;

import com.nortevio.quotation.ContractTimeUtil;
import com.nortevio.quotation.ContractVO;
import com.quarinex.Contract.model.ContractCodeData;
import com.quarinex.Contract.model.ContractStaticData;

import java.util.ArrayList;
import java.util.List;

public class ContractVoUtil {
    /**
     * Keeps only items whose static data exists and for which ContractTimeUtil.isNewTradeDay
     * returns false. The output keeps the input order. Null list items are not checked here.
     */
    public static List<ContractVO> filterTradingContracts(List<ContractCodeData> list) {
        List<ContractVO> optionalStaticData = new ArrayList<>();
        for (ContractCodeData cvo : list) {
            ContractStaticData staticData = cvo.getStaticData();
            if (staticData != null) {
                if (!ContractTimeUtil.isNewTradeDay(staticData.getExchangeID(), staticData.getInstrumentID())) {
                    optionalStaticData.add(new ContractVO(staticData.getExchangeName(), staticData.getInstrumentID(), staticData.getExchangeID()));
                }
            }
        }
        return optionalStaticData;
    }

    /**
     * Skips null items and items without static data. Every other item becomes one ContractVO, in
     * input order.
     */
    public static List<ContractVO> toContractVOs(List<ContractCodeData> instruments) {
        List<ContractVO> contractVOs = new ArrayList<>();
        for (ContractCodeData instrument : instruments) {
            if (instrument != null) {
                ContractStaticData staticData = instrument.getStaticData();
                if (staticData != null) {
                    contractVOs.add(new ContractVO(staticData.getExchangeName(), staticData.getInstrumentID(), staticData.getExchangeID()));
                }
            }
        }
        return contractVOs;
    }
}
