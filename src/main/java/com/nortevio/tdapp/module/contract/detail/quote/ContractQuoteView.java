/*
 * Lets the quote presenter push the current contract's data after each quote or statistics update.
 */
package com.nortevio.tdapp.module.contract.detail.quote;

import com.nortevio.mvp.framework.view.MvpView;
import com.quarinex.Contract.model.ContractCodeData;

/**
 * 需要行情更新以后更新contractData
 */

public interface ContractQuoteView extends MvpView {
    void setContractData(ContractCodeData contractData);
}
