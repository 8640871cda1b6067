/*
 * Receives master chart tab data from ChartMasterPresenter; a null argument means the request
 * failed.
 */
package com.nortevio.tdapp.module.home.master.chart;

import com.nortevio.mvp.framework.view.MvpView;
import com.nortevio.tdapp.module.home.master.chart.data.ChartMasterTabData;

public interface MasterChartView extends MvpView {
    void showMasterTab(ChartMasterTabData tabData);
}
