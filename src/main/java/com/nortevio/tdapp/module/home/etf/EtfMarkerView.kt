/*
 * Shows the date, amount and change of the highlighted EtfReport entry as a chart marker.
 * getXOffset moves the marker sideways from the chart's first highlight and its viewport.
 * refreshContent fills the three text views from the entry's data. hideContent also collapses the
 * view.
 */
package com.nortevio.tdapp.module.home.etf

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.nortevio.chart.util.BigDecimalUtil
import com.nortevio.tdapp.R
import com.nortevio.tdapp.http.data.EtfReport
import com.nortevio.tdapp.support.utils.DateUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

@SuppressLint("ViewConstructor")
class EtfMarkerView(var chartView: EtfChartView) : MarkerView(chartView.context, R.layout.layout_etf_marker) {

    private val dateView: TextView = findViewById(R.id.tv_date)
    private val amountView: TextView = findViewById(R.id.tv_amount)
    private val changeView: TextView = findViewById(R.id.tv_change)

    override fun getXOffset(): Int {
        // Uses the touch x of the first highlight, so it relies on the chart having a highlight
        // whenever the marker is laid out.
        val h = chartView.highlighted[0]
        val highlightLeft = h.downX
        val contentWidth = chartView.viewPortHandler.chartWidth / 2
        val contentLeft = chartView.viewPortHandler.offsetLeft()
        // Example: with a chart width of 1000 the half is 500. A touch at 700 gives 200. A touch
        // at 300 with offsetLeft 40 gives -160.
        return if (highlightLeft > contentWidth) {
            (highlightLeft - contentWidth).toInt()
        } else {
            (highlightLeft - contentWidth + contentLeft).toInt()
        }
    }

    override fun getYOffset(): Int {
        return 0
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (e == null || highlight == null) {
            return
        }
        val etfReport = e.data as EtfReport
        // Keeps characters 2 to 9 of the formatted date, so that string must have at least 10
        // characters. The next line swaps its dashes for slashes.
        val date = DateUtils.formatToGMT8(etfReport.etfDate).substring(2, 10)
        dateView.text = date.replace("-", "/")
        // Rounds the amount to two decimals and appends the unit suffix.
        amountView.text = "${BigDecimalUtil.format(etfReport.interestAmount.toDouble(), 2)}吨"
        changeView.text = etfReport.change
        // EtfViewModel adds "+" only for positive deltas, and negatives keep DecimalFormat's "-".
        // A zero delta or a null change falls to the last color.
        if (etfReport.change?.contains("+") == true) {
            changeView.setTextColor(Color.parseColor("#F02828"))
        } else if (etfReport.change?.contains("-") == true) {
            changeView.setTextColor(Color.parseColor("#02AC48"))
        } else {
            changeView.setTextColor(Color.parseColor("#80121C32"))
        }
    }

    override fun hideContent() {
        super.hideContent()
        visibility = View.GONE
    }
}
