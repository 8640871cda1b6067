/*
 * Draws a horizontal bar split into three coloured slanted segments: high on the left, middle in
 * the centre and low on the right. Their widths are proportional to the fractions in a
 * LevelPercent. Colours and the gap and slant sizes come from XML attributes, with resource
 * colours as fallbacks. Each setLevelPercent call stores the new fractions and invalidates the
 * view. onDraw then decides how many gaps to leave, splits the remaining width by the fractions,
 * and fills one quadrilateral path per non-zero segment, each with its bottom edge shifted left by
 * diffWidth.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

public class HorizontalPercentView extends View {

    private static final String TAG = "HorizontalPercentView";

    private Paint mPaint;

    private LevelPercent levelPercent;

    private int highColor;
    private int middleColor;
    private int lowColor;

    /**
     * Without XML attributes this stays 10 px. With attributes, an unset value falls back to 3 px.
     */
    private float gapWidth = 10;

    /**
     * The horizontal shift, in pixels, of each segment's bottom edge that produces the slant.
     */
    private float diffWidth = 10;

    private Path path = new Path();

    private Rect bounds;

    public HorizontalPercentView(Context context) {
        this(context, null);
    }

    public HorizontalPercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        Resources resources = context.getResources();
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalPercentView);
            gapWidth = ta.getDimensionPixelSize(R.styleable.HorizontalPercentView_percent_gap_width, 3);
            diffWidth = ta.getDimensionPixelSize(R.styleable.HorizontalPercentView_percent_diff_width, 3);
            highColor = ta.getColor(R.styleable.HorizontalPercentView_percent_color_up, resources.getColor(R.color.common_quote_red));
            middleColor = ta.getColor(R.styleable.HorizontalPercentView_percent_color_middle, resources.getColor(R.color.common_quote_title_grey));
            lowColor = ta.getColor(R.styleable.HorizontalPercentView_percent_color_down, resources.getColor(R.color.common_quote_green));
            ta.recycle();
        } else {
            highColor = getResources().getColor(R.color.common_quote_red);
            middleColor = getResources().getColor(R.color.common_quote_title_grey);
            lowColor = getResources().getColor(R.color.common_quote_green);
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        path.setFillType(Path.FillType.WINDING);
    }

    public void setLevelPercent(LevelPercent levelPercent) {
        this.levelPercent = levelPercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds == null) {
            bounds = new Rect();
            getDrawingRect(bounds);
        }
        if (levelPercent == null) {
            return;
        }
        int boundWidth = getMeasuredWidth();
        int boundHeight = getMeasuredHeight();
        float gapTotal = 0;
        int gapOneTotal = 0;
        int gapTwoTotal = 0;
        // One gap follows high if high is non-zero, and one precedes low if low is non-zero.
        gapOneTotal = levelPercent.high == 0 ? 0 : 1;
        gapTwoTotal = levelPercent.low == 0 ? 0 : 1;
        // A segment at exactly 1 fills the bar alone, so no gaps are reserved.
        if (levelPercent.high == 1 || levelPercent.low == 1 || levelPercent.middle == 1) {
            gapOneTotal = 0;
            gapTwoTotal = 0;
        }
        // With no middle segment, high and low touch, so only the single gap between them is kept.
        if (levelPercent.high != 1 && levelPercent.low != 1 && levelPercent.middle == 0) {
            gapOneTotal = 1;
            gapTwoTotal = 0;
        }
        Log.d(TAG, "gapOneCount = " + gapOneTotal + "  gapTwoCount=" + gapTwoTotal);
        // For example, width 300, gapWidth 10, and fractions 0.5, 0.3 and 0.2 give two gaps,
        // realWidth 280, and segment widths of 140, 84 and 56.
        gapTotal = (gapOneTotal + gapTwoTotal) * gapWidth;
        float realWidth = boundWidth - gapTotal;
        float realWidth1 = realWidth * levelPercent.high;
        float realWidth2 = realWidth * levelPercent.middle;
        float realWidth3 = realWidth * levelPercent.low;

        //real draw
        if (realWidth1 != 0) {
            path.reset();
            mPaint.setColor(highColor);
            path.moveTo(0, 0);
            path.lineTo(realWidth1, 0);
            float startX = realWidth1;
            // Unless high fills the whole bar, its bottom-right corner moves left by diffWidth. In
            // the example the top runs from 0 to 140 and the bottom from 0 to 130.
            if (realWidth1 != boundWidth) {
                startX = realWidth1 - diffWidth;
            }
            path.lineTo(startX, boundHeight);
            path.lineTo(0, boundHeight);
            canvas.drawPath(path, mPaint);
        }
        if (realWidth2 != 0) {
            path.reset();
            mPaint.setColor(middleColor);
            // Middle starts one gap after high at the top. In the example the top runs from 150 to
            // 234, and with diffWidth 10 the bottom right is 300 - 56 - 10 - 10 = 224.
            path.moveTo(realWidth1 + gapOneTotal * gapWidth, 0);

            path.lineTo(realWidth1 + gapOneTotal * gapWidth + realWidth2, 0);
            float startX = boundWidth - realWidth3 - gapTwoTotal * gapWidth;
            float startX2 = boundWidth - realWidth3 - diffWidth - gapTwoTotal * gapWidth;
            if (gapTwoTotal == 0) {
                path.lineTo(realWidth2 != boundWidth ? startX : boundWidth, boundHeight);
            } else {
                path.lineTo(realWidth2 != boundWidth ? startX2 : boundWidth, boundHeight);
            }
            // The bottom-left corner is realWidth1 - (diffWidth - gapWidth) when there is a
            // leading gap, which is 140 in the example. This leaves a parallel slanted gap after
            // high, whose bottom ends at 130.
            path.lineTo(realWidth1 - gapOneTotal * (diffWidth - gapWidth), boundHeight);
            canvas.drawPath(path, mPaint);
        }
        if (realWidth3 != 0) {
            path.reset();
            mPaint.setColor(lowColor);
            // Low is anchored to the right edge. In the example its top starts at 244 and its
            // bottom at 234.
            float startX = boundWidth - realWidth3;
            path.moveTo(startX, 0);
            path.lineTo(boundWidth, 0);
            path.lineTo(boundWidth, boundHeight);
            path.lineTo(startX - diffWidth, boundHeight);
            canvas.drawPath(path, mPaint);
        }
    }


    /**
     * Holds the three fractions that scale the width left after gaps. The drawing does not
     * normalise them, so they are meant to sum to 1; otherwise the segments overlap or leave
     * uncovered space.
     */
    public static class LevelPercent {
        public float high;
        public float middle;
        public float low;

        public LevelPercent() {
        }

        public LevelPercent(float high, float middle, float low) {
            this.high = high;
            this.middle = middle;
            this.low = low;
        }
    }
}
