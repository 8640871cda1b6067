/*
 * A stateless stock-tap listener that does nothing, so one instance can be shared across views.
 */
package com.soltetec.newstar.module.live.text

import com.soltetec.newstar.module.live.support.PatternTextView

/**
 * @description 点击股票无动作
 */
object NoOpStockClickListener : PatternTextView.StockClickListener {

    override fun onStockClick(stockInfo: String) {
    }
}
