/*
 * Draws five equal square cells in a row. Each cell is painted in the EMPTY colour, then covered
 * from the left by the FILLED colour for the part of the stored value that falls inside that cell.
 */
package com.soltetec.newstar.module.headline.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The importance of a calendar row: five stars side by side, the first [setStar] of them filled
 * (a half value fills half a star).
 */
class RatingBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var star = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val size = 10 * resources.displayMetrics.density
    private val gap = 2 * resources.displayMetrics.density

    fun setStar(star: Float) {
        // Out-of-range values are clamped before drawing, e.g. 7 becomes 5 and -1 becomes 0.
        this.star = star.coerceIn(0f, COUNT.toFloat())
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored. The width is 5 cells of 10dp plus 4 gaps of 2dp, which is
        // 58dp; at density 2 that is 116 by 20 pixels.
        setMeasuredDimension((COUNT * size + (COUNT - 1) * gap).toInt(), size.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        for (i in 0 until COUNT) {
            val left = i * (size + gap)
            paint.color = EMPTY
            canvas.drawRect(left, 0f, left + size, size, paint)
            // This is the share of cell i that is filled, e.g. star 2.5 gives 1 for cells 0 and 1,
            // 0.5 for cell 2 and 0 after it.
            val filled = (star - i).coerceIn(0f, 1f)
            if (filled > 0) {
                paint.color = FILLED
                canvas.drawRect(left, 0f, left + size * filled, size, paint)
            }
        }
    }

    private companion object {
        const val COUNT = 5
        const val FILLED = 0xFFA88460.toInt()
        const val EMPTY = 0xFFE4E4E4.toInt()
    }
}
