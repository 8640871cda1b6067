package com.nortevio.tdapp.module.home.etf

import android.graphics.Color

/**
 * The ETF chart's colours: a white grid background, grey labels and a light grid.
 */
class EtfThemeConfig {
    fun gridBackgroundColor(): Int = Color.WHITE

    fun gridColor(): Int = Color.parseColor("#E6E6E6")

    fun xAxisTextColor(): Int = Color.parseColor("#80121C32")

    fun axisLeftTextColor(): Int = Color.parseColor("#80121C32")
}
