/* Stand-in for TwinklingRefreshLayout (not served): called at the end of the header's finishing animation. */
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
