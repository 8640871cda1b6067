/*
 * Decides event by event whether a touch gesture should be claimed as a horizontal drag; the
 * caller feeds it every MotionEvent of the gesture in order. A down event records the origin and
 * clears the state. Move events compare the offset with the system paging touch slop and lock a
 * decision once the gesture is clearly horizontal or clearly vertical. Up or cancel clears the
 * state again, and until a decision is locked, moves report true.
 */
package com.nortevio.tdapp.support.widgets.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;

public class TouchSlopDetector {

    private float downX, downY;
    /**
     * isUnableToDrag marks that a decision has been locked for the current gesture; isBeingDragged
     * holds that decision.
     */
    private boolean isBeingDragged, isUnableToDrag;
    /**
     * Paging slop in pixels, scaled for the device, as given by ViewConfiguration.
     */
    private int touchSlop;

    public TouchSlopDetector(Context context) {
        super();
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    /**
     * Returns whether the current gesture is treated as a horizontal drag.
     */
    public boolean shouldIntercept(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:

                downY = event.getY();
                downX = event.getX();
                isBeingDragged = false;
                isUnableToDrag = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // Once locked, later moves return the stored decision without re-measuring.
                if (isUnableToDrag) {
                    break;
                } else {
                    isBeingDragged = true;
                }

                final float y = event.getY();
                final float x = event.getX();
                final float xDiff = Math.abs(x - downX);
                final float yDiff = Math.abs(y - downY);

                // Equal offsets, including no movement at all, leave the gesture undecided, so it
                // still reports true.
                if (xDiff != yDiff) {
                    // Example with a slop of 16: dx 15 and dy 10 give a distance of about 18.03,
                    // and dx is greater, so the gesture locks as horizontal. With dx 10 and dy 14
                    // the distance is about 17.2, but dy is larger and still under 16, so the
                    // gesture stays undecided and reports true.
                    if (distance(xDiff, yDiff) > touchSlop && xDiff > yDiff) {
                        isBeingDragged = true;
                        isUnableToDrag = true;
                    } else if (yDiff > touchSlop) {
                        // The finger has moved enough in the vertical
                        // direction: stop treating the gesture as a horizontal drag.
                        isBeingDragged = false;
                        isUnableToDrag = true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isBeingDragged = false;
                isUnableToDrag = false;
                break;
        }
        // Other actions, such as a second pointer going down, leave the state unchanged and return
        // the current flag.
        return isBeingDragged;
    }

    /**
     * <p>Length of the vector (x, y)</p>
     */
    private float distance(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }
}
