/*
 * Customizes line chart drawing to mark one point of the first data set. When entries are
 * highlighted, it draws a vertical line through the whole content area for each highlight, then a
 * dot at the first highlight's x index. On every extras pass, it marks the last entry of the first
 * data set with a dot and its value inside a rounded outline box. Both dot paths go through
 * drawCircles, which rebuilds the circle buffer for the visible range and then picks out one
 * index. The value text is measured with the value paint after applyValueTextStyle has set its
 * style.
 */
package com.nortevio.tdapp.module.home.etf

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.LineDataProvider
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class EtfLineChartRenderer(chart: LineDataProvider, animator: ChartAnimator, viewPortHandler: ViewPortHandler) : LineChartRenderer(chart, animator, viewPortHandler){

    /**
     * Stroke paint for the box around the value; its style, width and color are set again on every
     * draw.
     */
    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Padding in px between the value text and its box: element 0 is added on the left and right,
     * element 1 on the top and bottom.
     */
    private val rectPadding = arrayOf(Utils.convertDpToPixel(3f), Utils.convertDpToPixel(2f))
    /**
     * Extra vertical gap in px between the dot and the value text.
     */
    private val rectOffset = Utils.convertDpToPixel(5f).toInt()
    /**
     * The value label's right edge is kept this many px inside the chart width.
     */
    private val marginRight = Utils.convertDpToPixel(10f).toInt()

    override fun drawHighlighted(canvas: Canvas?, indices: Array<out Highlight>?) {
        val lineData = mChart.lineData
        if (lineData != null) {
            val firstDataSet = lineData.getDataSetByIndex(0)
            // An empty first set returns before any line is drawn, so highlights on other sets are
            // skipped too.
            if (firstDataSet.entryCount == 0) return
            for (i in  indices!!.indices) {
                val set = mChart.lineData.getDataSetByIndex(indices[i].dataSetIndex)

                if (set == null || !set.isHighlightEnabled)
                    continue

                // The highlight color is set per set, so each line takes the color of its own set.
                mHighLightRender.setLineColor(set.highLightColor)

                val xIndex = indices[i].xIndex; // get the
                // x-position

                if (set.getEntryForXIndex(xIndex) == null)
                    continue

                // Skips indices past the part revealed by the x animation; with xChartMax 20 and
                // phaseX 0.5, index 11 is not drawn.
                if (!(xIndex > mChart.getXChartMax() * mAnimator.phaseX)) {

                    // The y limits only feed the transform; both y pixels are overwritten below.
                    val y1 = mChart.getYChartMax()
                    val y2 = mChart.getYChartMin()

                    val pts = FloatArray(4)
                    pts[0] = xIndex.toFloat()
                    pts[1] = y1
                    pts[2] = xIndex.toFloat()
                    pts[3] = y2
                    mChart.getTransformer(set.axisDependency).pointValuesToPixel(pts)

                    // The y pixels are replaced so the line runs from the content top to the
                    // content bottom at any y range or zoom.
                    pts[1] = mViewPortHandler.offsetTop()
                    pts[3] = pts[1] + mViewPortHandler.contentHeight()

                    mHighLightRender.drawLines(canvas, pts)
                }
            }

            // Only the first highlight gets a dot, and it is placed on the first data set even
            // when the highlight belongs to another set.
            if (indices.isNotEmpty())
                drawCircles(canvas!!, indices[0].xIndex, firstDataSet)
        }

    }

    override fun drawExtras(canvas: Canvas?) {
        super.drawExtras(canvas)
        val lineData = mChart.lineData
        if (lineData != null) {
            val firstDataSet = lineData.getDataSetByIndex(0)
            if (firstDataSet.entryCount == 0) return
            // The last entry is marked after the base extras are drawn, so the dot and label sit
            // above them.
            drawCircles(canvas!!, firstDataSet.entryCount - 1, firstDataSet)
            drawValueWithBox(canvas, firstDataSet.entryCount - 1, firstDataSet)
        }
    }

    /**
     * Feeds the visible entries of dataSet into its circle buffer, converts them to pixels, then
     * draws a filled dot with an inner hole at dataIndex; it returns without drawing when the
     * index is outside the visible range.
     */
    private fun drawCircles(canvas: Canvas, dataIndex : Int, dataSet : LineDataSet) {

        if (mChart.lineData == null)
            return

        // This changes the shared render paint's style to fill before the outer circle is drawn.
        mRenderPaint.style = Paint.Style.FILL

        val phaseX = mAnimator.phaseX
        val phaseY = mAnimator.phaseY

        val dataSets = mChart.lineData.dataSets

        if (!dataSet.isVisible)
            return

        mCirclePaintInner.color = dataSet.circleHoleColor

        val trans = mChart.getTransformer(dataSet.axisDependency)
        val entries = dataSet.yVals
        // Visible range: the entry at mMinX (clamped to 0) is rounded down and the entry at mMaxX
        // is rounded up; min is clamped to 0, and max is exclusive and capped at entryCount.
        val from = dataSet.getEntryForXIndex(if (mMinX < 0) 0 else mMinX, DataSet.Rounding.DOWN)
        val to = dataSet.getEntryForXIndex(mMaxX, DataSet.Rounding.UP)
        val min = Math.max(dataSet.getEntryIndex(from), 0)
        val max = Math.min(dataSet.getEntryIndex(to) + 1, dataSet.entryCount)

        val buffer = mCircleBuffers[mChart.lineData.dataSets.indexOf(dataSet)]

        buffer.setPhases(phaseX, phaseY)
        buffer.limitFrom(min)
        buffer.limitTo(max)
        buffer.feed(entries)

        trans.pointValuesToPixel(buffer.buffer)

        // The hole radius is circleSize / 1.5; a 6px circle gets a 4px hole.
        val halfsize = dataSet.circleSize / 1.5f

        if (dataIndex < min || dataIndex >= max)
            return

        // The buffer holds x,y pairs starting at min; with min 10 and dataIndex 12, it reads
        // elements 4 and 5.
        val cx = buffer.buffer[(dataIndex - min) * 2]
        val cy = buffer.buffer[(dataIndex - min) * 2 + 1]

        val circleColor = dataSet.getCircleColor(dataIndex)

        mRenderPaint.color = circleColor
        canvas.drawCircle(cx, cy, dataSet.circleSize, mRenderPaint)
        canvas.drawCircle(cx, cy, halfsize, mCirclePaintInner)
    }

    // Draws the value of the given entry above its point, framed by a rounded stroke box
    private fun drawValueWithBox(canvas: Canvas, dataIndex: Int, dataSet: LineDataSet) {
        val lineData = mChart.lineData
        // The label is drawn only while the y value count is below maxVisibleCount times the
        // horizontal zoom; for example, fewer than 100 values at scale 1 with a limit of 100.
        if (lineData.yValCount.toFloat() < mChart.maxVisibleCount * mViewPortHandler.scaleX) {

            applyValueTextStyle(dataSet)

            val trans = mChart.getTransformer(dataSet.axisDependency)

            // The text is lifted above the point by 1.75 times the circle size plus rectOffset,
            // truncated to whole pixels.
            val offset = (dataSet.circleSize * 1.75f).toInt() + rectOffset

            val entries = dataSet.yVals
            val entryCount = dataSet.entryCount

            val from = dataSet.getEntryForXIndex(if (mMinX < 0) 0 else mMinX, DataSet.Rounding.DOWN)
            val to = dataSet.getEntryForXIndex(mMaxX, DataSet.Rounding.UP)
            val min = Math.max(dataSet.getEntryIndex(from), 0)
            val max = Math.min(dataSet.getEntryIndex(to) + 1, entryCount)
            val positions = trans.generateTransformedValuesLine(entries, mAnimator.phaseX, mAnimator.phaseY, min, max)
            val j = (dataIndex - min) * 2
            // Positions start at min, so an index outside the transformed slice returns without
            // drawing.
            if (j < 0 || j + 1 >= positions.size) return
            var x = positions[j]
            val y = positions[j + 1]
            val e = entries[dataIndex]
            val valText = dataSet.valueFormatter.getFormattedValue(e.`val`, e, mViewPortHandler)
            val valTextHeight = Utils.calcTextHeight(mValuePaint, valText)
            val valTextWidth = Utils.calcTextWidth(mValuePaint, valText)
            val valHalfWidth = valTextWidth / 2
            val maxT = mViewPortHandler.chartWidth - marginRight
            // x is used as the text's center; if the right half would pass maxT, x moves so the
            // right edge sits marginRight px inside the chart.
            if (x + valHalfWidth > maxT) {
                x = (mViewPortHandler.chartWidth  - valHalfWidth - marginRight).toFloat()
            }

            canvas.drawText(valText, x, y - offset, mValuePaint)

            rectPaint.style = Paint.Style.STROKE
            rectPaint.strokeWidth = Utils.convertDpToPixel(0.5f)
            rectPaint.color = mValuePaint.color

            val fontMetrics = mValuePaint.fontMetricsInt;

            // The box size is the text size plus padding on both sides; 40px of text with 3px
            // padding gives a 46px box.
            val withBox = valTextWidth + rectPadding[0] * 2
            val heightBox = valTextHeight + rectPadding[1] * 2

            // The text's vertical center is the baseline plus half of ascent+descent (integer
            // division; ascent is negative), and subtracting half the box height centers the box
            // on the glyphs.
            val mT = y - offset + (fontMetrics.ascent + fontMetrics.descent) / 2 - heightBox / 2

            // The translate is wrapped in save/restore so the box is drawn at the origin and later
            // drawing is not shifted.
            canvas.save()
            canvas.translate(x - rectPadding[0] - valHalfWidth, mT)
            canvas.drawRoundRect(RectF(0f, 0f, withBox, heightBox), 2f, 2f, rectPaint)
            canvas.restore()
        }

    }

}
