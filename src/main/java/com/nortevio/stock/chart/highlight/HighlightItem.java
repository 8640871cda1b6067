/*
 * Plain marker model: the label strings default to empty, a point index of -1 means no index, and
 * selected is flipped by the renderer when its dot is tapped.
 */
package com.nortevio.stock.chart.highlight;

import android.text.TextUtils;

import org.joda.time.DateTime;

public class HighlightItem {
    public String title = "";
    public String tag = "";
    public String content = "";

    public DateTime time;
    public ValuePoint point = new ValuePoint();
    public boolean selected;

    public int getTagLength() {
        return TextUtils.isEmpty(tag) ? 0 : tag.length();
    }

    public static class ValuePoint {
        public int index = -1;
        public float value;

        public boolean hasIndex() {
            return index >= 0;
        }
    }
}
