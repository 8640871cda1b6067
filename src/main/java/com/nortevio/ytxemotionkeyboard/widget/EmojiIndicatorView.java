/*
 * initIndicator rebuilds the row from scratch with count oval dots, the first one selected, and
 * switchIndicator moves the selection by recoloring just two dots. The view keeps no current
 * index, so the caller passes both the old and the new page.
 */
package com.nortevio.ytxemotionkeyboard.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one per emoji page; the current page's dot is dark.
 */
public class EmojiIndicatorView extends LinearLayout {
    private static final int SELECTED = 0xFF666666;
    private static final int NORMAL = 0xFFCCCCCC;

    public EmojiIndicatorView(Context context) {
        super(context);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initIndicator(int count) {
        removeAllViews();
        // Each dot is 6dp square; at density 3 that is 18 pixels, with 9-pixel margins on either
        // side, so neighbouring dots sit 18 pixels apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setBackground(dot(i == 0 ? SELECTED : NORMAL));
            addView(dot, params);
        }
    }

    public void switchIndicator(int from, int to) {
        // Indices at or past the number of dots are skipped, so such a page changes nothing.
        if (from < getChildCount()) {
            getChildAt(from).setBackground(dot(NORMAL));
        }
        if (to < getChildCount()) {
            getChildAt(to).setBackground(dot(SELECTED));
        }
    }

    /**
     * A new drawable for each call, so no two dots share one.
     */
    private static GradientDrawable dot(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
