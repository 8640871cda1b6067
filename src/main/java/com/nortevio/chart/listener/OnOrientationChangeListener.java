/*
 * Provides one callback per target orientation, each given the current LineType.
 */
package com.nortevio.chart.listener;

import com.nortevio.chart.model.LineType;

/**
 * 横竖屏切换的监听器
 */
public interface OnOrientationChangeListener {
    void onToLandscape(LineType lineType);

    void onToPortrait(LineType lineType);
}
