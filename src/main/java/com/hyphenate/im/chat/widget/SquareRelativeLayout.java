/*
 * A RelativeLayout whose height follows its width: it hands the width measure spec to both
 * dimensions, so it is laid out as a square.
 */
package com.hyphenate.im.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class SquareRelativeLayout extends RelativeLayout{
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing widthMeasureSpec as the height spec ignores the parent's height constraint entirely;
     * for example, an exact width of 300px measures this layout and its children as 300 by 300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //保证宽高一样
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
