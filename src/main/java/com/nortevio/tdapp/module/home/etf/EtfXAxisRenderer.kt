/*
 * Draws the x-axis labels at a vertical position chosen by the axis position, using its own small
 * offsets. The axis typeface, text size and color are copied into the label paint before any
 * drawLabels call. Drawing stops early when the axis or its labels are disabled, or when there are
 * no x values.
 */
package com.nortevio.tdapp.module.home.etf

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class EtfXAxisRenderer(viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    /**
     * Gap in px added below the label height for BOTTOM labels.
     */
    private val labelMargin = Utils.convertDpToPixel(4f)

    override fun renderAxisLabels(canvas: Canvas?) {
        if (!mXAxis.isEnabled || !mXAxis.isDrawLabelsEnabled) return

        if (mXAxis.values.isEmpty()) return
        // A 2dp nudge that moves top labels up from the content edge and inside labels off it.
        val centerOffsets = Utils.convertDpToPixel(2f)
        mAxisLabelPaint.typeface = mXAxis.typeface
        mAxisLabelPaint.textSize = mXAxis.textSize
        mAxisLabelPaint.color = mXAxis.textColor
        when {
            mXAxis.position == XAxis.XAxisPosition.TOP -> {
                drawLabels(canvas, mViewPortHandler.offsetTop() - centerOffsets)
            }
            mXAxis.position == XAxis.XAxisPosition.BOTTOM -> {
                // For example, with content bottom 300, label height 12 and density 1, the y
                // position is 300 + 12 + 4 = 316.
                drawLabels(canvas, mViewPortHandler.contentBottom() + mXAxis.mLabelHeight + labelMargin)
            }
            mXAxis.position == XAxis.XAxisPosition.BOTTOM_INSIDE -> {
                drawLabels(canvas, mViewPortHandler.contentBottom() - centerOffsets)
            }
            mXAxis.position == XAxis.XAxisPosition.TOP_INSIDE -> {
                drawLabels(canvas, mViewPortHandler.offsetTop() + centerOffsets + mXAxis.mLabelHeight)
            }
            else -> {
                // Any other position draws the labels twice: above the top edge, and below the
                // bottom edge with 1.6 times the small offset.
                drawLabels(canvas, mViewPortHandler.offsetTop() - centerOffsets)
                drawLabels(canvas, mViewPortHandler.contentBottom() + mXAxis.mLabelHeight + centerOffsets * 1.6f)
            }
        }
    }
}
