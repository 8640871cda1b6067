/*
 * Both gesture listeners call this: show once per long press, hide on every hideHighlight.
 */
package com.nortevio.chart.listener;

/**
 * 长按图表，进行显示高亮的浮层时候的显示
 */
public interface IHighLightListener {
    void onShowHighLight();

    void onHideHighLight();
}
