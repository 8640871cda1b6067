/*
 * Callback for a switch between line types, carrying the new type, the previous type and an index
 * type string; DEFAULT ignores it.
 */
package com.nortevio.stock.chart.gesture;

import com.nortevio.stock.chart.model.LineType;

public interface LineTypeChangedListener {
    LineTypeChangedListener DEFAULT = new LineTypeChangedListener() {
        @Override
        public void onLineTypeChanged(LineType current, LineType previous, String indexType) {
        }
    };

    void onLineTypeChanged(LineType currentType, LineType previousType, String indexType);
}
