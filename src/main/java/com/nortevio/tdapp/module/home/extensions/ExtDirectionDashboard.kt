/*
 * Draws one direction gauge. refresh clamps a vote share to 0 to 100 and asks for a redraw. onDraw
 * turns that share into an angle along a half circle, splits the arc into two coloured spans,
 * points a needle at the point where they meet and prints the rounded percent under the centre.
 * The size comes only from the view's width and height, and the value stays at 50 until refresh is
 * called.
 */
package com.nortevio.tdapp.module.home.extensions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * A half-circle gauge: the short side green on the right, the long side red from the left up to
 * the value (0 to 100), a needle at the value and the value's percent below it.
 */
class ExtDirectionDashboard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The arc's stroke width: 6dp turned into pixels. The radius is reduced by it so the stroke
     * stays inside the view, and the needle uses a third of it.
     */
    private val stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics)
    private val rect = RectF()
    var value = 50f
        private set

    init {
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = stroke
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
        textPaint.color = Color.parseColor("#333333")
    }

    fun refresh(value: Float) {
        // Clamped so the sweep stays within the half circle: 130 becomes 100 and -5 becomes 0.
        this.value = Math.max(0f, Math.min(100f, value))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The half circle must fit into both half the width and 80% of the height. For example, a
        // 300×100 px view with an 18 px stroke gives min(150, 80) − 18 = 62.
        val radius = Math.min(width / 2f, height.toFloat() * 0.8f) - stroke
        // A view too small for the stroke draws nothing.
        if (radius <= 0) return
        val cx = width / 2f
        // The centre sits one radius plus one stroke below the top, so the arc's outer edge
        // touches the top and the label falls below the centre.
        val cy = radius + stroke
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        val sweep = 180f * value / 100f
        arcPaint.color = Color.parseColor("#02AC48")
        // Angles run clockwise from three o'clock, so 180° is the left end. With value 30 the
        // sweep is 54°, and this span starts at 234° and covers the remaining 126° up to 360°.
        canvas.drawArc(rect, 180f + sweep, 180f - sweep, false, arcPaint)
        arcPaint.color = Color.parseColor("#F02828")
        canvas.drawArc(rect, 180f, sweep, false, arcPaint)
        val angle = Math.toRadians((180.0 + sweep))
        arcPaint.color = Color.parseColor("#333333")
        // apply cuts the shared paint's width to a third for the needle, so the next line must
        // restore it before the arcs are drawn again.
        canvas.drawLine(cx, cy, cx + (radius * 0.8f * Math.cos(angle)).toFloat(), cy + (radius * 0.8f * Math.sin(angle)).toFloat(), arcPaint.apply { strokeWidth = stroke / 3 })
        arcPaint.strokeWidth = stroke
        // %.0f rounds half up: 62.5 shows as 63%.
        canvas.drawText(String.format("%.0f%%", value), cx, cy + textPaint.textSize, textPaint)
    }
}
