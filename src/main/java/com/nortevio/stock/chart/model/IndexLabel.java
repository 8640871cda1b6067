package com.nortevio.stock.chart.model;

/** One index value label drawn over a chart: its text and the colour of its line. */
public class IndexLabel {
    public String text;
    public int color;

    public IndexLabel(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
