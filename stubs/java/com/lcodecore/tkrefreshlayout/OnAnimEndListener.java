/* Stand-in for TwinklingRefreshLayout (not served), under the shrunk names the app calls: a() = onAnimEnd. */
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void a();
}
