/*
 * A RelativeLayout that draws its children and then erases a curved strip along its bottom edge.
 * The constructor enables drawing and sets up a paint that clears pixels with DST_OUT.
 * dispatchDraw draws the children into an offscreen layer, cuts the mask path out of that layer,
 * and then composites the result onto the canvas.
 */
package com.nortevio.tdapp.support.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

class BannerContainer : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setWillNotDraw(false)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        maskPaint.flags = Paint.ANTI_ALIAS_FLAG
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        // The curve is 10dp tall, converted to pixels, so at density 3 it is 30px.
        this.arcHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics)
    }

    private val maskPaint = Paint()
    private val path = Path()

    private var arcHeight = 0f

    override fun dispatchDraw(canvas: Canvas?) {
        if (canvas != null && childCount != 0) {
            // Drawing into a separate layer means DST_OUT clears only the children's pixels, not
            // whatever lies behind the view.
            val count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            super.dispatchDraw(canvas)
            // Cut the area below a half-ellipse out of the bottom edge, leaving a curved bottom
            path.reset()
            path.moveTo(width.toFloat(),height - arcHeight)
            val rect = RectF(0f, height - arcHeight, width.toFloat(), height.toFloat())
            // Sweeping 180 degrees clockwise from the right end traces the lower half of the
            // ellipse, and the lines that follow close the path at the bottom corners.
            path.arcTo(rect, 0f, 180f)
            path.lineTo(0f, height.toFloat())
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(width.toFloat(), height - arcHeight)
            canvas.drawPath(path, maskPaint)
            canvas.restoreToCount(count)
        } else {
            super.dispatchDraw(canvas)
        }
    }
}
