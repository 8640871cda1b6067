/*
 * Pairs a display text with its color; both fields stay mutable.
 */
package com.nortevio.chart.model;

public class IndexLabel {

    public String text;

    public int color;

    public IndexLabel(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
