/*
 * Two callbacks without arguments; the host learns only which item was selected.
 */
package com.nortevio.chart.listener;

/**
 * 买卖、交易信息点击回调
 */
public interface OnExtInfoListener {

    void onFiveOrderSelected();

    void onTradeDetailSelected();

}
