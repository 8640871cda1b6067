/*
 * Contract for a strip of line-type tabs: select a type, listen for type changes, and read the
 * current type.
 */
package com.nortevio.chart.widget.lineType;

import com.nortevio.chart.listener.OnLineTypeChangeListener;
import com.nortevio.chart.model.LineType;

public interface ILineTypeTabContainer {
    void show(LineType lineType);

    void setOnLineTypeChangeListener(OnLineTypeChangeListener listener);

    LineType getCurrentLineType();
}
