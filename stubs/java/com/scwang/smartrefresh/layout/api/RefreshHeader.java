package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's refresh header interface (RefreshHeader; no registry
 * serves the library), written from the app's header: the view a SmartRefreshLayout shows above
 * its content while it is pulled down and while it refreshes, told of each step.
 */
public interface RefreshHeader {

    /** The header's view. */
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** Once the layout has measured the header: height is the pull that starts a refresh. */
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /** While the finger pulls: percent is offset / height. */
    void onPullingDown(float percent, int offset, int height, int extendHeight);

    /** While the header moves on its own after the finger let go. */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /** The refresh has started. */
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** The refresh has finished; returns the milliseconds to wait before the header closes. */
    int onFinish(RefreshLayout layout, boolean success);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
