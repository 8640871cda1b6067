/*
 * Stand-in for TwinklingRefreshLayout (not served), under the shrunk names the app calls:
 * a(f, max, h) pulling down, b(f, max, h) releasing, a(max, h) refreshing starts, a(listener) the
 * refresh finished, a() reset.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void a(float fraction, float maxHeadHeight, float headHeight);

    void b(float fraction, float maxHeadHeight, float headHeight);

    void a(float maxHeadHeight, float headHeight);

    void a(OnAnimEndListener animEndListener);

    void a();
}
