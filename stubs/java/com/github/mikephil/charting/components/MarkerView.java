package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stand-in for MPAndroidChart (the 2.x fork the app uses): the view shown for a highlighted entry.
 * The chart refreshes it for each highlight and draws it at (getXOffset(), getYOffset()) in its own
 * pixels, kept inside the chart; a marker that is an outside view (isOutView) lays itself out
 * elsewhere and is only refreshed. When the highlight goes, the chart calls hideContent.
 */
public abstract class MarkerView extends RelativeLayout {

    /** Inflates the layout into the marker. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** For a marker declared in a layout. */
    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void refreshContent(Entry e, Highlight highlight);

    /** The 2.x fork's marker places itself here; a 3.x marker keeps the default, 0. */
    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }

    /** Called when no entry is highlighted any more. */
    public void hideContent() {
    }

    /** True for a marker that sits outside the chart; the chart does not draw it. */
    public boolean isOutView() {
        return false;
    }

    /** Draws the laid-out marker with its top left at (posX, posY) of the canvas. */
    public void draw(Canvas canvas, float posX, float posY) {
        int save = canvas.save();
        canvas.translate(posX, posY);
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
