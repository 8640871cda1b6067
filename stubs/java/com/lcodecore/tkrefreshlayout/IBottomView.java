/*
 * Stand-in for TwinklingRefreshLayout (not served), under the shrunk names the app calls:
 * a(f, max, h) pulling up, b(f, max, h) releasing, a(max, h) loading starts, b() loading finished,
 * a() reset.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void a(float fraction, float maxBottomHeight, float bottomHeight);

    void b(float fraction, float maxBottomHeight, float bottomHeight);

    void a(float maxBottomHeight, float bottomHeight);

    void b();

    void a();
}
