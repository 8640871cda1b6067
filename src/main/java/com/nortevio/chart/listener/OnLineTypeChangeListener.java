/*
 * Reports a line type change with both the new and old values; EMPTY is a no-op default that
 * spares null checks.
 */
package com.nortevio.chart.listener;

import com.nortevio.chart.model.LineType;

/**
 * 用于监听k线类型变化。
 */
public interface OnLineTypeChangeListener {
    void onLineTypeChanged(LineType newLineType, LineType oldLineType);
    OnLineTypeChangeListener EMPTY=new OnLineTypeChangeListener() {
        @Override
        public void onLineTypeChanged(LineType newLineType, LineType oldLineType) {

        }
    };
}
