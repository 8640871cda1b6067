/*
 * Draws a three-part horizontal bar whose buy, share and sell segments are sized by their share of
 * the total, with labels below it. The buy segment gets a rounded left cap, the sell segment a
 * rounded right cap, and the joins between segments are slanted. Below the bar, each count sits
 * above its percentage: buy on the left, sell right-aligned, and share centred under its segment
 * but clamped between the other two label blocks. setValues stores the counts and their total and
 * requests a redraw, and onDraw derives all geometry from those on each pass.
 */
package com.nortevio.tdapp.module.home.deal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.nortevio.tdapp.R
import java.text.DecimalFormat

/**
 * 我要成交百分比激情条
 */
class DealPercentBar : View {

    /**
     * Sum of the three values, refreshed only in setValues. When it is 0, every percentage is
     * drawn as 0.
     */
    private var total: Int = 0

    //bar的画笔
    private val paint: Paint
    private val barPath: Path

    //文字的画笔
    private val textPaint: Paint
    private val textBounds: Rect
    /**
     * Gives two decimals, so a fraction of 0.5 is shown as "50.00%".
     */
    private val decimalFormat = DecimalFormat("0.00")
    private val colors: IntArray
    private val textColors: IntArray
    /**
     * Index 0 holds buy (raise), 1 holds share (even) and 2 holds sell (down). colors and
     * textColors follow the same order.
     */
    private val values: IntArray
    //条形图高度
    private var barHeight: Int = 0
    //条形图与文字间距
    private var percentTxtDistance: Int = 0
    //价格与百分比文本间距
    private var txtSpace: Int = 0

    private var textSize = 0f
    //右侧文字与右边缘的间距
    private var textMargin: Float = 0f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, def: Int) : super(context, attributeSet, def) {
        values = IntArray(3)

        // Dimensions are converted from dp to pixels once, at construction. barHeight is also the
        // diameter of both end caps.
        barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
        percentTxtDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
        txtSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt()
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics)
        textMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
        colors = IntArray(3)
        for (i in 0..2) {
            colors[i] = if (i == 0) {
                resources.getColor(R.color.deal_bar_buy_color)
            } else if (i == 1) {
                resources.getColor(R.color.deal_bar_share_color)
            } else {
                resources.getColor(R.color.deal_bar_sell_color)
            }
        }
        textColors = IntArray(3)
        for (i in 0..2) {
            textColors[i] = if (i == 0) {
                resources.getColor(R.color.deal_text_buy_color)
            } else if (i == 1) {
                resources.getColor(R.color.deal_text_share_color)
            } else {
                resources.getColor(R.color.deal_text_sell_color)
            }
        }
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        barPath = Path()
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textBounds = Rect()

        paint.style = Paint.Style.FILL_AND_STROKE
        textPaint.style = Paint.Style.FILL_AND_STROKE
        textPaint.textSize = textSize
    }

    fun getColor(colorRes: Int): Int {
        return resources.getColor(colorRes)
    }

    /**
     * Reads only the first three entries, so the array must have at least three.
     */
    fun setValues(values: IntArray) {
        setValues(values[0], values[1], values[2])
    }

    fun setValues(raise: Int, even: Int, down: Int) {
        values[0] = raise
        values[1] = even
        values[2] = down

        total = values.sum()
        // postInvalidate lets the counts be set from a non-UI thread as well.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (width == 0 || height == 0 || canvas == null) {
            return
        }

        val halfHeight = barHeight / 2f
        val buyPercent = if (total == 0) 0f else values[0] * 1.0f / total
        val sharePercent = if (total == 0) 0f else values[1] * 1.0f / total
        val sellPercent = if (total == 0) 0f else values[2] * 1.0f / total

        // Integer half of barHeight, used as the horizontal slant of each join. At a barHeight of
        // 18px, smallGap is 9.
        val smallGap = barHeight / 2
        val rectF = RectF()

        barPath.reset()
        // The buy path runs along the top to its share of the width, slants back by smallGap to
        // the bottom edge, then returns left.
        barPath.moveTo(halfHeight, 0f)
        barPath.lineTo(width * buyPercent, 0f)
        barPath.lineTo(width * buyPercent - smallGap, barHeight.toFloat())
        barPath.lineTo(halfHeight, barHeight.toFloat())
        rectF.left = 0f
        rectF.top = 0f
        rectF.right = barHeight.toFloat()
        rectF.bottom = barHeight.toFloat()
        // The arc starts at the bottom point (90°) and sweeps 180° through the left side to the
        // top, which closes the left cap.
        barPath.arcTo(rectF, 90f, 180f)

        //设置画笔颜色
        paint.color = colors[0]
        canvas.drawPath(barPath, paint)

        // The share top starts smallGap after the buy top, and its bottom starts where the buy top
        // ended, so both joins stay parallel. With width 300, values 50,25,25 and smallGap 9: buy
        // ends at 150 on top and 141 at the bottom. Share then spans 159–234 on top and 150–225 at
        // the bottom.
        val shareStartX = width * buyPercent + smallGap
        val shareStartBottomX = width * buyPercent - smallGap + smallGap
        val shareEndX = width * sharePercent + shareStartX
        val shareEndBottomX = shareEndX - smallGap
        barPath.reset()
        barPath.moveTo(shareStartX, 0f)
        barPath.lineTo(shareEndX, 0f)
        barPath.lineTo(shareEndBottomX, barHeight.toFloat())
        barPath.lineTo(shareStartBottomX, barHeight.toFloat())
        barPath.close()

        paint.color = colors[1]
        canvas.drawPath(barPath, paint)

        // Continuing that example, sell starts at 243 on top and 234 at the bottom. Its top runs
        // to 291, where the right cap begins.
        val endStartX = shareEndX + smallGap
        val endStartBottomX = shareEndBottomX + smallGap
        val endEndX = width.toFloat()
        barPath.reset()
        barPath.moveTo(endStartX, 0f)
        barPath.lineTo(endEndX - halfHeight, 0f)

        rectF.left = width.toFloat() - barHeight
        rectF.top = 0f
        rectF.right = width.toFloat()
        rectF.bottom = barHeight.toFloat()
        // The arc sweeps from the top point (-90°) around the right side to the bottom.
        barPath.arcTo(rectF, -90f, 180f)

        barPath.lineTo(endStartBottomX, barHeight.toFloat())
        barPath.close()

        paint.color = colors[2]
        canvas.drawPath(barPath, paint)

        val buyPrice = values[0].toString()
        textPaint.getTextBounds(buyPrice, 0, buyPrice.length, textBounds)
        // textBounds is shared by every measurement, so width and height must be read before the
        // next getTextBounds call overwrites it.
        val bubyPriceWidth = textBounds.right - textBounds.left
        val buyTxtHeight = textBounds.bottom - textBounds.top
        // The count baseline sits percentTxtDistance plus one text height below the bar. The
        // percentage baseline is another text height plus txtSpace lower.
        val buyPricebaseline = barHeight + percentTxtDistance + buyTxtHeight.toFloat()
        val buyPercentBaseline = buyPricebaseline + buyTxtHeight + txtSpace
        textPaint.color = textColors[0]
        canvas.drawText(buyPrice, 0f, buyPricebaseline, textPaint)

        var buyPricePercent = decimalFormat.format(buyPercent * 100).toString() + "%"
        textPaint.getTextBounds(buyPricePercent, 0, buyPricePercent.length, textBounds)
        var buyPercentTxtWidth = (textBounds.right - textBounds.left).toFloat()
        // The right edge of the left label block is the wider of the buy count and the buy
        // percentage.
        val buyPercentLimitX = if (bubyPriceWidth < buyPercentTxtWidth) {
            buyPercentTxtWidth
        } else {
            bubyPriceWidth.toFloat()
        }
        canvas.drawText(buyPricePercent, 0f, buyPercentBaseline, textPaint)

        val sellPrice = values[2].toString()
        textPaint.color = textColors[2]
        textPaint.getTextBounds(sellPrice, 0, sellPrice.length, textBounds)
        // Left edge of the right-aligned sell count, kept textMargin in from the right edge.
        val sellPriceStart = width - (textBounds.right - textBounds.left) - textMargin
        canvas.drawText(sellPrice, width - (textBounds.right - textBounds.left + textMargin), buyPricebaseline, textPaint)

        val sellPricePercent = decimalFormat.format(sellPercent * 100).toString() + "%"
        textPaint.getTextBounds(sellPricePercent, 0, sellPricePercent.length, textBounds)
        // The variable is reused here for the sell percentage width plus textMargin.
        buyPercentTxtWidth = (textBounds.right - textBounds.left) + textMargin
        // The left edge of the right label block is whichever sell text starts further left.
        val sellPercentLimitX = if (sellPriceStart > width - buyPercentTxtWidth) {
            width - buyPercentTxtWidth
        } else {
            sellPriceStart
        }
        canvas.drawText(sellPricePercent, width - buyPercentTxtWidth, buyPercentBaseline, textPaint)

        textPaint.color = textColors[1]
        val sharePrice = values[1].toString()
        val sharePercentTxt = decimalFormat.format(sharePercent * 100).toString() + "%"
        val priceWidth = textPaint.measureText(sharePrice)
        val percentWidth = textPaint.measureText(sharePercentTxt)
        // The middle spans from the share segment's bottom start to its top end. In the example
        // above that is 150 + (234 − 150) / 2 = 192.
        val shareMiddle = shareStartBottomX + (shareEndX - shareStartBottomX) / 2
        // Half the width of the wider share text, which is used to test whether the centred texts
        // fit.
        val showSize = if (priceWidth - percentWidth > 0) {
            priceWidth / 2
        } else {
            percentWidth / 2
        }
        val startX = shareMiddle - showSize
        // The share texts are centred only when the wider of the two fits strictly between both
        // limits. Otherwise they start at the buy limit if they would cross it, or else end at the
        // sell limit. An exact tie with the buy limit also lands on the sell side.
        if (startX > buyPercentLimitX && showSize + shareMiddle < sellPercentLimitX) {
            canvas.drawText(sharePrice, shareMiddle - priceWidth / 2, buyPricebaseline, textPaint)
            canvas.drawText(sharePercentTxt, shareMiddle - percentWidth / 2, buyPercentBaseline, textPaint)
        } else {
            if (startX < buyPercentLimitX) {
                canvas.drawText(sharePrice, buyPercentLimitX, buyPricebaseline, textPaint)
                canvas.drawText(sharePercentTxt, buyPercentLimitX, buyPercentBaseline, textPaint)
            } else {
                canvas.drawText(sharePrice, sellPercentLimitX - priceWidth, buyPricebaseline, textPaint)
                canvas.drawText(sharePercentTxt, sellPercentLimitX - percentWidth, buyPercentBaseline, textPaint)
            }
        }
    }
}
