/*
 * Draws a solid colour layer over the view and erases a pie sector from it that grows step by
 * step. This reveals whatever lies beneath, like a progress dial. animateProgress sets the start
 * angle, sweep, colour and direction, then posts animationRunnable on a main-thread Handler. Each
 * run advances the sector by one step, invalidates, and reposts itself until the sweep is reached,
 * then notifies the AnimationEndListener. onDraw measures its own duration to set the delay before
 * the next step.
 */
package com.nortevio.tdapp.module.contract.detail.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

public class CustomProgressLayer extends View {

    private static final int INITIAL_VALUE = 0;
    private static final int STEP_COUNT = 20;

    public interface AnimationEndListener {
        void onEnd();
    }

    private int progressColor = Color.parseColor("#242629");
    private Handler handler = new Handler();
    /**
     * Degrees added per animation tick, set in animateProgress.
     */
    private float step = 1;
    /**
     * Degrees swept so far; it never exceeds sweepAngle when drawn.
     */
    private float progress = 0;
    /**
     * Delay before the next tick, recomputed by every onDraw.
     */
    private long frameDelay = 0;
    private long lastFrameTime = 0;
    /**
     * currentAngle is where the drawn arc starts. finalAngle is where it must end up after a
     * backward run.
     */
    private float currentAngle, finalAngle = 0, sweepAngle;
    private boolean forward = true;
    private AnimationEndListener animationEndListener;
    /**
     * In backward mode the start angle moves back by the same step that progress grows. The arc's
     * far edge (currentAngle + progress) therefore stays fixed while the sector widens the other
     * way. For example, with a sweep of 90 and a step of 4.5, progress reaches 90 after 20 ticks
     * and the 21st tick ends the run. A sweep of 0 ends on the first tick.
     */
    Runnable animationRunnable = new Runnable() {

        @Override
        public void run() {
            if (forward) {
                if (progress >= sweepAngle) {
                    progress = sweepAngle;
                    notifyAnimationEnd();
                    invalidate();
                    handler.removeCallbacks(animationRunnable);
                    frameDelay = 0;
                } else {
                    progress += step;
                    handler.postDelayed(animationRunnable, frameDelay);
                    invalidate();
                }
            } else {
                if (progress >= sweepAngle) {
                    progress = sweepAngle;
                    currentAngle = finalAngle;
                    notifyAnimationEnd();
                    invalidate();
                    handler.removeCallbacks(animationRunnable);
                    frameDelay = 0;
                } else {
                    currentAngle = currentAngle - step;
                    progress = progress + step;

                    progress = (progress > sweepAngle ? sweepAngle : progress);

                    handler.postDelayed(animationRunnable, frameDelay);
                    invalidate();
                }
            }
        }
    };
    private Paint paint;
    private RectF progressRect;

    public CustomProgressLayer(Context context) {
        this(context, null);
    }

    public CustomProgressLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    public void setCompassLayerAnimationEnd(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layer and the arc use the full view bounds, so a sector with unequal width and
        // height is elliptical.
        progressRect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.lastFrameTime = System.currentTimeMillis();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(null);
        paint.setColor(progressColor);
        // The offscreen layer makes DST_OUT erase only the covering rectangle drawn into it. The
        // sector becomes transparent and the content beneath the view shows through.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(progressRect, paint);
        if (sweepAngle != 0) {
            // Cut the swept sector out of the covering layer
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawArc(progressRect, currentAngle, progress > sweepAngle ? sweepAngle : progress, true, paint);
        }
        canvas.restore();
        // A draw of 16 ms or less sets the next delay to its own duration; a longer draw sets it
        // to 0. For example, 5 ms gives a 5 ms delay and 20 ms gives none.
        this.frameDelay = System.currentTimeMillis() - lastFrameTime > 16 ? 0 : System.currentTimeMillis() - lastFrameTime;
    }

    public void startAnimation() {
        // Removing pending callbacks first keeps two tick loops from running at once.
        handler.removeCallbacks(animationRunnable);
        handler.postDelayed(animationRunnable, INITIAL_VALUE);
    }

    public void animateProgress(float startAngle, float sweepAngle, int progressColor, boolean forward) {
        // The −90 shifts the zero angle from Android's 3 o'clock origin to 12 o'clock; for
        // example, a start of 0 draws from 12 o'clock at −90 degrees.
        this.currentAngle = startAngle - 90;
        this.sweepAngle = sweepAngle;
        this.progressColor = progressColor;
        // Each step is one twentieth of the sweep, rounded half-up to 2 decimals, or left unrounded
        // when rounding would give 0. For example, 90 gives 4.5 and 7 gives 0.35.
        step = this.sweepAngle / STEP_COUNT;
        BigDecimal b = new BigDecimal(step);
        step = (float) b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (step == 0) {
            step = this.sweepAngle / STEP_COUNT;
        }
        progress = INITIAL_VALUE;
        this.forward = forward;
        // Backward runs begin at the far end (start + sweep) and finish with currentAngle snapped
        // back to the original start.
        if (!this.forward) {
            finalAngle = currentAngle;
            currentAngle = currentAngle + sweepAngle;
        }
        startAnimation();
    }

    private void notifyAnimationEnd() {
        if (animationEndListener != null) {
            animationEndListener.onEnd();
        }
    }

}
