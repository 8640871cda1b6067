/*
 * Implements a SmartRefreshLayout RefreshHeader as a single ImageView that plays two frame
 * animations in sequence. The layout drives the image through callbacks. Pulling shows it, and
 * onStartAnimator starts the current drawable, anim1. When anim1 reports that it has finished, the
 * image switches to anim2 and starts it. onFinish, and a state change to None, stop whichever
 * drawable is current, and onFinish also restores anim1 and hides the image, so the next refresh
 * starts from the first animation again.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class HeaderRefreshView extends RelativeLayout implements RefreshHeader {

    private ImageView imageView;
    /**
     * anim1 is the first-stage animation, wrapped so its finish callback can chain to anim2. anim2
     * is the stage shown after anim1 completes, until onFinish.
     */
    CustomAnimationDrawable anim1;
    AnimationDrawable anim2;

    public HeaderRefreshView(Context context) {
        this(context, null);
    }

    public HeaderRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HeaderRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bottom gravity keeps the image pinned to the lower edge of the header, next to the
        // content, as the header grows during a pull.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        setBackgroundColor(Color.parseColor("#00000000"));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the image is 63 by 70 dp, converted to pixels
        // for the current display density.
        LayoutParams layoutParams = new LayoutParams(((int) TypedValue.applyDimension(1, 63, getResources().getDisplayMetrics())), (int) TypedValue.applyDimension(1, 70, getResources().getDisplayMetrics()));

        imageView = new ImageView(getContext());
        anim1 = new CustomAnimationDrawable((AnimationDrawable) getResources()
                .getDrawable(R.drawable.anim_drop_loading1)) {

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationFinish() {
                // The finish callback swaps in anim2 and starts it if it is Animatable. Nothing
                // here stops anim2 again except onFinish or a state change to None.
                imageView.setImageDrawable(anim2);
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }
        };

        anim2 = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_drop_loading2);

        // anim1 is the starting drawable both here and after every onFinish reset.
        imageView.setImageDrawable(anim1);
        imageView.setLayoutParams(layoutParams);
        this.addView(imageView);
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {
        // This undoes the GONE set by onFinish, so each new pull shows the image again.
        imageView.setVisibility(VISIBLE);
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
        imageView.setVisibility(VISIBLE);
        // This starts whatever drawable is currently set. That is normally anim1, because onFinish
        // resets to it.
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The stop must come before the swap back to anim1, because it targets the drawable that
        // is playing, which may be anim2. The image is then hidden until the next pull.
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        imageView.setImageDrawable(anim1);
        imageView.setVisibility(GONE);
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Scale is the library's style in which the header is sized to the current pull distance
        // rather than translated.
        return SpinnerStyle.Scale;
    }

    /**
     * 状态改变回调
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
                // On returning to None, the current animation is stopped. The image and visibility
                // are not reset here.
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).stop();
                }
                break;
            case PullDownToRefresh:
                break;
            case ReleaseToRefresh:
                break;
            case RefreshFinish:
                break;
        }
    }
}
