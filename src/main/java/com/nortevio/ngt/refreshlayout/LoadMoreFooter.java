/*
 * Shows a frame animation at the bottom of a tkrefreshlayout list by implementing its bottom-view
 * callbacks. The other two constructors delegate to the three-argument one, so the layout is
 * inflated into this FrameLayout exactly once and its LoadingView child is kept for later calls.
 * startAnim and reset start and stop that view's frames, and the pulling, releasing and finish
 * callbacks change nothing.
 */
package com.nortevio.ngt.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lcodecore.tkrefreshlayout.IBottomView;

public class LoadMoreFooter extends FrameLayout implements IBottomView {

    private LoadingView loadingView;

    public LoadMoreFooter(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more_footer, this, true);
        // The cast requires the layout's iv_refresh_foot view to be a LoadingView, because later
        // calls use its start and stop methods.
        loadingView = (LoadingView) findViewById(R.id.iv_refresh_foot);
    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        loadingView.startAnimation();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void reset() {
        stopLoading();
    }

    private void stopLoading() {
        loadingView.stopAnimation();
    }

    @Override
    public View getView() {
        return this;
    }
}
