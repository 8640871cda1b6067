/*
 * Header for the tkrefreshlayout pull-to-refresh view that scales an icon with the pull and plays
 * a frame animation while refreshing. While pulling and releasing, the icon's scale follows the
 * library's fraction, capped at 1.2. startAnim loads anim_drop_loading into the ImageView and
 * starts it. onFinish stops it and reports the end at once, and reset loads the drawable again.
 * Window focus changes pause and resume the frames, but they resume only once the header has a
 * non-zero measured height.
 */
package com.nortevio.ngt.refreshlayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class RefreshHeader extends FrameLayout implements IHeaderView {

    private static final String TAG = "RefreshHeader";

    private ImageView imageView;

    public RefreshHeader(@NonNull Context context) {
        super(context);
        initView();
    }

    public RefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_header, this, true);
        // Inflating with attachToRoot true adds the layout as children of this view, which is what
        // findViewById then searches.
        imageView = (ImageView) findViewById(R.id.iv_refresh);
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        setImageScale(fraction);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        setImageScale(fraction);
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        startLoading();
    }

    private void startLoading() {
        // Each start sets the resource again; the cast requires anim_drop_loading to be an
        // AnimationDrawable, otherwise a ClassCastException is thrown here.
        imageView.setImageResource(R.drawable.anim_drop_loading);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        if (!drawable.isRunning()) {
            drawable.start();
        }
    }

    @Override
    public void onFinish(OnAnimEndListener listener) {
        stopAnimation();
        // The listener is called synchronously, with no closing animation, so the refresh layout
        // continues right away.
        listener.onAnimEnd();
    }

    @Override
    public void reset() {
        imageView.setImageResource(R.drawable.anim_drop_loading);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void stopAnimation() {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    private void startAnimation() {
        // A header that has not been measured, or was measured at zero height, leaves the frames
        // stopped when focus returns.
        if (getMeasuredHeight() == 0) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    private void setImageScale(float fraction) {
        float scaleNum = fraction;
        // Example: fraction 0.5 gives scale 0.5, while 1.5 is capped to 1.2; anything up to 1.2,
        // including 0, passes through unchanged.
        if (fraction > 1.2f) {
            scaleNum = 1.2f;
        }

        imageView.setScaleX(scaleNum);
        imageView.setScaleY(scaleNum);
    }

    @Override
    public View getView() {
        return this;
    }
}
