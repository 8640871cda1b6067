/*
 * Concrete period tab bar: fills the inherited tabs map with LineTypeTab views from its own
 * layout, keyed by each period's string value, picks the avg tab as the current one, and names the
 * layout to inflate.
 */
package com.nortevio.chart.widget.lineType;

import android.content.Context;
import android.util.AttributeSet;

import com.nortevio.chart.R;
import com.nortevio.chart.model.LineType;

public class LineTypeTabContainer extends AbsLineTypeTabContainer {

    public LineTypeTabContainer(Context context) {
        super(context);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initTabs() {
        // Keys are LineType value strings, so lookups must use value rather than the enum; an id
        // missing from the layout would store a null view under its key.
        tabs.put(LineType.avg.value, (LineTypeTab) findViewById(R.id.tv_AVG));
        tabs.put(LineType.k5m.value, (LineTypeTab) findViewById(R.id.tv_5m));
        tabs.put(LineType.k60m.value, (LineTypeTab) findViewById(R.id.tv_60m));
        tabs.put(LineType.k120m.value, (LineTypeTab) findViewById(R.id.tv_120m));
        tabs.put(LineType.k1d.value, (LineTypeTab) findViewById(R.id.tv_1d));

        tabs.put(LineType.k15m.value, (LineTypeTab) findViewById(R.id.tv_15m));
        tabs.put(LineType.k30m.value, (LineTypeTab) findViewById(R.id.tv_30m));
        tabs.put(LineType.k180m.value, (LineTypeTab) findViewById(R.id.tv_180m));
        tabs.put(LineType.k240m.value, (LineTypeTab) findViewById(R.id.tv_240m));
        tabs.put(LineType.k1w.value, (LineTypeTab) findViewById(R.id.tv_1w));
        tabs.put(LineType.k1M.value, (LineTypeTab) findViewById(R.id.tv_1M));
    }

    @Override
    protected void setupCurrentTab() {
        // The avg tab is the default; if initTabs has not yet filled the map, this lookup yields
        // null.
        currentTab = tabs.get(LineType.avg.value);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.widget_line_type_tab_container;
    }

}
