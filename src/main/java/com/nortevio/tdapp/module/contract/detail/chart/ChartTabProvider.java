package com.nortevio.tdapp.module.contract.detail.chart;

/**
 * The contract chart page as its presenter (ChartDetailPresenter) and the detail host see it.
 */
public interface ChartTabProvider extends ContractChartView {
}
