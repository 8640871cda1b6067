/*
 * Stand-in for TwinklingRefreshLayout (not served), under the library's names: onPullingDown while
 * pulling, onPullReleasing on release, startAnim when refreshing starts, onFinish when the refresh
 * finished, reset.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
