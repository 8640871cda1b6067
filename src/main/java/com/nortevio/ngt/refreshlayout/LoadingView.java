/*
 * An ImageView that keeps an AnimationDrawable image running only while the view is visible and
 * its window has focus. Every event that can change this funnels into updateAnimation: inflation
 * finishing, a new image, a visibility change or regained focus. updateAnimation starts the frames
 * for VISIBLE and stops them for INVISIBLE or GONE. startAnimation and stopAnimation are public so
 * a parent can also drive the frames directly. Any drawable that is not an AnimationDrawable is
 * left alone.
 */
package com.nortevio.ngt.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        this(context, null, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateAnimation(getVisibility());
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        // The running state belongs to the drawable itself, so a newly set image has to be started
        // here if the view is currently visible.
        updateAnimation(getVisibility());
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        updateAnimation(getVisibility());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateAnimation(visibility);
    }

    /**
     * start animation
     */
    public void startAnimation() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    /**
     * update animation by visibility
     */
    private void updateAnimation(int visibility) {
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            updateAnimation(getVisibility());
        } else {
            // Losing focus always stops the frames; regaining it restarts them only if the view is
            // still visible.
            stopAnimation();
        }
    }

    /**
     * stop animation
     */
    public void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
