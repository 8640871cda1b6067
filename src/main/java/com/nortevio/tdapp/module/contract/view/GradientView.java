package com.nortevio.tdapp.module.contract.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nortevio.tdapp.R;

/**
 * The flash behind a quote row when its price changes: the rise or fall colour, fading out.
 */
public class GradientView extends View {
    private static final long DURATION_MS = 800;
    private int color;
    private ValueAnimator animator;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGradientColor(true);
    }

    /** The rise colour when up, else the fall colour. */
    public void setGradientColor(boolean up) {
        color = getResources().getColor(up ? R.color.category_range_positive : R.color.category_range_negative);
    }

    public void startGradient() {
        stopGradient();
        animator = ValueAnimator.ofInt(0x40, 0);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation ->
                setBackgroundColor(((int) animation.getAnimatedValue() << 24) | (color & 0xFFFFFF)));
        animator.start();
    }

    public void stopGradient() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setBackgroundColor(0);
    }
}
