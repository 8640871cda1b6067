/*
 * Receives each batch of tick rows that the presenter builds from live trades.
 */
package com.nortevio.tdapp.module.contract.detail.tickdetail;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.tdapp.module.contract.detail.tickdetail.data.TickDetailData;

import java.util.List;

public interface TickDetailView2 extends MvpView {
    void renderTickDetails(List<TickDetailData> details);
}
