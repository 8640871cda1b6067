package com.nortevio.tdapp.module.contract.detail.chart;

/**
 * One entry of the portrait price panel's grid (PankouContentDelegate): a title such as 均价, its
 * value as shown and the value's colour.
 */
public class PanKouData {
    public final String title;
    public final String value;
    public final int color;

    public PanKouData(String title, String value, int color) {
        this.title = title;
        this.value = value;
        this.color = color;
    }
}
