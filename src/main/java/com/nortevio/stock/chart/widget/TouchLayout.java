/*
 * Reports taps over its children to a listener while leaving touch handling to those children. It
 * watches events in onInterceptTouchEvent: it stores the DOWN position, and on UP it calls the
 * listener when the finger moved less than TOUCH_SLOP on both axes.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TouchLayout extends FrameLayout {

    private static final int TOUCH_SLOP = 8; // moves under 8px count as a tap

    private float downX = 0;

    private float downY = 0;

    private TouchListener touchedListener;

    public void setOnTouchedListener(TouchListener listener) {
        this.touchedListener = listener;
    }

    public TouchLayout(@NonNull Context context) {
        super(context);
    }

    public TouchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // UP reaches this method only while a child is handling the gesture, because ViewGroup
        // skips interception otherwise. A down at (100, 200) and an up at (105, 203) move 5 and 3
        // px and count as a tap; an up at (100, 215) moves 15 px and does not.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float moveY = Math.abs(event.getY() - downY);
            float moveX = Math.abs(x - downX);
            if (moveY < TOUCH_SLOP && moveX < TOUCH_SLOP) {
                if (null != touchedListener) {
                    touchedListener.onTouched();
                }
            }
        }
        // Returning FrameLayout's own result means the tap check never claims the gesture, so the
        // children still receive the events.
        return super.onInterceptTouchEvent(event);
    }

    public interface TouchListener {
        public void onTouched();
    }
}
