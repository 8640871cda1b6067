/*
 * Reports that a chart's selected index changed, passing the chart view with the previous and
 * current names; DEFAULT2 only writes both names to the debug log.
 */
package com.nortevio.stock.chart.gesture;

import android.util.Log;
import android.view.View;

public interface IndexChangedListener {
    IndexChangedListener DEFAULT2 = new IndexChangedListener() {
        @Override
        public void onIndexChanged(View chartView, String previousName, String currentName) {
            Log.d("OnIndexChangedListener", "===previousIndex: " + previousName + ", currentIndex: " + currentName);
        }
    };

    void onIndexChanged(View chartView, String previousName, String currentName);
}
