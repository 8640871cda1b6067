package com.nortevio.chart.model;

/**
 * What a quote answer tells of its contract besides the bars (kept with them in the caches).
 */
public class CategoryInfo {
    public String name;

    public CategoryInfo() {
    }
}
