/*
 * Converts a list of EtfReport into a CombinedData that holds a single filled line series. Each
 * point's y value is the report's interestAmount and its x index is the report's position in the
 * list. Only the first and last points get a date label; every other label is an empty string.
 * Styling is fixed: one line colour, a vertical gradient fill, no point circles, and value labels
 * shown as whole numbers.
 */
package com.nortevio.tdapp.module.home.etf

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.nortevio.tdapp.http.data.EtfReport
import com.nortevio.tdapp.support.utils.DateUtils
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

class EtfChartUtils {
    companion object {
        /**
         * Converts by toInt, which truncates toward zero, so 12.9 is shown as "12" and -3.7 as
         * "-3".
         */
        private object IntValueFormatter : ValueFormatter {
            override fun getFormattedValue(value: Float, entry: Entry?, viewPortHandler: ViewPortHandler?): String {
                return value.toInt().toString()
            }
        }

        @JvmStatic
        fun buildChartCombineData(result: List<EtfReport>?): CombinedData {
            // Filled in the same pass as the entries, so the label at position i belongs to the
            // entry with x index i.
            val xValues = ArrayList<String>()
            val lineColor = Color.parseColor("#A88460")
            // only the first and last points get a date label
            var lineEntries = result!!
                    .mapIndexed { index, etfReport ->
                        xValues.add(
                                if (index == 0 || index == result.size - 1)
                                    DateUtils.formatToGMT8(etfReport.etfDate).substring(2, 10)
                                else
                                    ""
                        )
                        // Uses the Entry(value, xIndex, data) form and attaches the whole report
                        // as the entry's data. The label above keeps characters 2 to 9 of the
                        // formatted date, so it throws if that string is shorter than 10
                        // characters.
                        Entry(etfReport.interestAmount.toFloat(), index, etfReport)
                    }
            val lineDataSet = LineDataSet(lineEntries, "库存")

            lineDataSet.axisDependency = YAxis.AxisDependency.LEFT
            lineDataSet.circleSize = 2f
            lineDataSet.lineWidth = 2f
            lineDataSet.setDrawFilled(true)
            // The fill fades from the first colour at the top to the second at the bottom.
            var fillDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.parseColor("#FFF0E2"), Color.parseColor("#FFFEFC")))
            fillDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            lineDataSet.fillDrawable = fillDrawable


            lineDataSet.color = lineColor
            lineDataSet.setDrawCircles(false)
            lineDataSet.setDrawCircleHole(true)
            lineDataSet.circleSize = 3.5f
            lineDataSet.setCircleColor(lineColor)
            lineDataSet.valueTextColor = lineColor
            lineDataSet.valueTextSize = 12f
            lineDataSet.valueFormatter = IntValueFormatter
            lineDataSet.highLightColor = lineColor

            // LineData pairs the label list with the series, and the chart uses these labels for
            // its x axis.
            val lineData = LineData(xValues, listOf(lineDataSet))
            lineData.isHighlightEnabled = true
            // The CombinedData is built from the same x labels, so it shares the line data's x
            // axis.
            val combineData = CombinedData(lineData.xVals)
            combineData.setData(lineData)
            return combineData
        }
    }
}
