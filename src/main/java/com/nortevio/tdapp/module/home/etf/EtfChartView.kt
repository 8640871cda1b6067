/*
 * Sets up an MPAndroidChart CombinedChart that draws line data only, through custom Etf renderers
 * for the left y-axis, the x-axis and the lines. All setup happens in init(), which is called
 * while the base class is being constructed. After setup, touch gestures go to an
 * EtfChartGestureListener, and this view is registered as that listener's highlight observer.
 * setSource passes the ETF kind to the listener. calculateOffsets sizes the content area from the
 * left-axis labels and the x-axis labels, but uses the stored top and right offsets.
 */
package com.nortevio.tdapp.module.home.etf

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Legend.LegendPosition
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition
import com.github.mikephil.charting.formatter.YAxisValueFormatter
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.renderer.DataRenderer
import com.github.mikephil.charting.utils.Utils

/**
 * Implements GestureObserver so the gesture listener created in init() can report highlights back
 * to this chart.
 */
class EtfChartView : CombinedChart, EtfChartGestureListener.GestureObserver {

    private var topOffset = 0F
    private var rightOffset = 0F
    /**
     * Assigned in init(), so it must not be read before the base constructor has run init().
     */
    private lateinit var themeConfig: EtfThemeConfig
    private lateinit var chartListener: EtfChartGestureListener

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun init() {
        // Only LINE is listed, and the sub-renderers are later replaced by a single
        // EtfLineChartRenderer, so other data kinds in CombinedData are not drawn.
        setDrawOrder(arrayOf(CombinedChart.DrawOrder.LINE))
        super.init()
        setFullScreen(false)
        setDescription(null)
        themeConfig = EtfThemeConfig()
        setDrawGridBackground(true)
        isHighlightPerDragEnabled = true
        setTouchEnabled(true)
        setPinchZoom(true)
        val leg = legend
        // Because the legend is off, the legend branch in calculateOffsets adds nothing unless the
        // legend is enabled again.
        leg.isEnabled = false
        setGridBackgroundColor(themeConfig.gridBackgroundColor())

        val xAxis = xAxis
        xAxis.position = XAxisPosition.BOTTOM
        this.xAxis.setDrawGridLines(false)
        this.xAxis.setDrawLabels(true)
        this.xAxis.textColor = themeConfig.xAxisTextColor()
        this.xAxis.gridColor = themeConfig.gridColor()
        this.xAxis.axisLineColor = themeConfig.gridColor()
        this.xAxis.axisLineWidth = 1F
        this.xAxis.gridLineWidth = 1F

        val axisLeft = axisLeft
        axisLeft.setLabelCount(5)
        this.axisLeft.setDrawGridLines(false)
        this.axisLeft.setDrawAxisLine(false)
        this.axisLeft.setStartAtZero(false)
        this.axisLeft.textColor = themeConfig.axisLeftTextColor()
        this.axisLeft.setPosition(YAxisLabelPosition.OUTSIDE_CHART)
        // toInt() truncates toward zero, so 12.9 shows as "12" and -0.5 shows as "0".
        this.axisLeft.valueFormatter = object: YAxisValueFormatter {
            override fun getFormattedValue(value: Float, yAxis: YAxis?): String {
                return value.toInt().toString()
            }
        }
        axisRight.setDrawLabels(false)
        axisRight.setDrawGridLines(false)
        axisRight.setDrawAxisLine(false)
        this.topOffset = Utils.convertDpToPixel(35F)
        this.rightOffset = Utils.convertDpToPixel(19F)
        // Uses the left-axis transformer so the custom renderer maps values the same way the base
        // chart does.
        this.mAxisRendererLeft = EtfYAxisRenderer(viewPortHandler, axisLeft, this.mLeftAxisTransformer)
        (renderer as CombinedChartRenderer).setSubRenderers(listOf<DataRenderer>(EtfLineChartRenderer(this, animator, viewPortHandler)))
        // The x-axis renderer also gets the left-axis transformer, so x positions follow the left
        // axis's matrix.
        this.mXAxisRenderer = EtfXAxisRenderer(this.mViewPortHandler, this.mXAxis, this.mLeftAxisTransformer)
        chartListener = EtfChartGestureListener()
        // Registers this view with the listener before the listener is installed below, so the
        // first gesture already has an observer.
        chartListener.addHighlightObserver(this)
        onChartGestureListener = chartListener
        setMarkerView(EtfMarkerView(this))
        setDrawMarkerViews(true)
    }

    /**
     * Only "au" and "ag" are passed to the listener; any other string leaves etfType as it was.
     */
    fun setSource(source:String){
        when(source){
            "au"->{
                chartListener.etfType = "au"
            }
            "ag"->{
                chartListener.etfType = "ag"
            }
        }
    }

    /**
     * Replaces the base offset logic. The left and bottom offsets are measured, while top and
     * right come from the fields.
     */
    override fun calculateOffsets() {
        var offsetLeft = 0f
        var offsetRight = 0f
        var offsetTop = 0f
        var offsetBottom = 0f

        // setup offsets for legend
        if (mLegend != null && mLegend.isEnabled) {
            if (mLegend.position == LegendPosition.RIGHT_OF_CHART ||
                    mLegend.position == LegendPosition.RIGHT_OF_CHART_CENTER) {
                // Room for the widest legend entry, plus xOffset on both sides.
                offsetRight += mLegend.mTextWidthMax + 2f * mLegend.xOffset
            } else if (mLegend.position == LegendPosition.LEFT_OF_CHART ||
                    mLegend.position == LegendPosition.LEFT_OF_CHART_CENTER) {
                offsetLeft += mLegend.mTextWidthMax + 2f * mLegend.xOffset
            } else if (mLegend.position == LegendPosition.BELOW_CHART_LEFT ||
                    mLegend.position == LegendPosition.BELOW_CHART_RIGHT ||
                    mLegend.position == LegendPosition.BELOW_CHART_CENTER) {
                offsetBottom += mLegend.mTextHeightMax * 3f
            }
        }

        // offsets for y-labels
        if (mAxisLeft.needsOffset()) {
            // Gets the label width from the custom left renderer's paint, so label styling changes
            // the width.
            offsetLeft += mAxisLeft.getRequiredWidthSpace(mAxisRendererLeft
                    .paintAxisLabels)
        }

        if (mAxisRight.needsOffset()) {
            offsetRight += mAxisRight.getRequiredWidthSpace(mAxisRendererRight
                    .paintAxisLabels)
        }

        // Reserves twice the label height. For example, 12px labels take 24px at the bottom.
        val xlabelheight = mXAxis.mLabelHeight * 2f

        if (mXAxis.isEnabled) {

            // offsets for x-labels
            if (mXAxis.position == XAxisPosition.BOTTOM) {
                offsetBottom += xlabelheight

            } else if (mXAxis.position == XAxisPosition.TOP) {
                offsetTop += xlabelheight

            } else if (mXAxis.position == XAxisPosition.BOTH_SIDED) {
                offsetBottom += xlabelheight
                offsetTop += xlabelheight
            }
        }

        // top and right use the fixed offsets set in init()
        val minOffset = Utils.convertDpToPixel(10f)
        // If offsetLeft is 6px, the 10dp minimum is used instead. offsetTop and offsetRight are
        // computed above, but they are only logged here.
        mViewPortHandler.restrainViewPort(Math.max(minOffset, offsetLeft), topOffset,
                rightOffset, Math.max(minOffset, offsetBottom))

        if (mLogEnabled) {
            Log.i(LOG_TAG, "offsetLeft: $offsetLeft, offsetTop: $offsetTop, " +
                    "offsetRight: $offsetRight, offsetBottom: $offsetBottom")
            Log.i(LOG_TAG, "Content: " + mViewPortHandler.getContentRect().toString())
        }

        // Rebuilds the matrices after the viewport changes, so the value-to-pixel mapping uses the
        // new content rectangle.
        prepareOffsetMatrix()
        prepareValuePxMatrix()
    }


    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Requests a redraw after the base class has recalculated from the new data.
        invalidate()
    }

    override fun onDrawExtra(canvas: Canvas?) {
        super.onDrawExtra(canvas)
    }
}
