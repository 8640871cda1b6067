package com.nortevio.stock.chart.widget;

import android.view.View;

import com.nortevio.chart.widget.MarkerViewShape;

/**
 * The markers' background under the name the stock chart's widgets use: the content view's
 * rectangle filled and outlined, as the chart module's MarkerViewShape draws it.
 */
public class ContentBackgroundShape extends MarkerViewShape {

    public ContentBackgroundShape(View contentView, int backgroundColor, int borderColor, float borderWidth) {
        super(contentView, backgroundColor, borderColor, borderWidth);
    }
}
