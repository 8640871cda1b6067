/*
 * Stand-in for TwinklingRefreshLayout (not served), under the library's names: onPullingUp while
 * pulling, onPullReleasing on release, startAnim when loading starts, onFinish when loading
 * finished, reset.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    void startAnim(float maxBottomHeight, float bottomHeight);

    void onFinish();

    void reset();
}
