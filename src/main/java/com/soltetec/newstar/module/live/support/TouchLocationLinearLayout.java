/*
 * Reports where each gesture begins inside the layout as fractions of its size, then hands the
 * touch on unchanged to its children.
 */
package com.soltetec.newstar.module.live.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A layout that tells where each touch starts, as fractions of its width and height, before its
 * children get the touch.
 */
public class TouchLocationLinearLayout extends LinearLayout {

    public interface TouchLocationCallback {
        void onTouchLocation(float xRatio, float yRatio);
    }

    private TouchLocationCallback callback;

    public TouchLocationLinearLayout(Context context) {
        super(context);
    }

    public TouchLocationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchLocCallBack(TouchLocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN reports, once per gesture; the size check avoids infinite or NaN ratios
        // before layout. Example: width 400 and x 100 give 0.25.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && callback != null && getWidth() > 0 && getHeight() > 0) {
            callback.onTouchLocation(ev.getX() / getWidth(), ev.getY() / getHeight());
        }
        // The callback runs before the children see the event, and the super result is returned,
        // so reporting never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }
}
