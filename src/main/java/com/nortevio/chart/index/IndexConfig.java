/*
 * Gives read and write access to an index's line names, line colors, current parameter values and
 * default parameter values.
 */
package com.nortevio.chart.index;

public interface IndexConfig extends Index {

    String[] getLineName();
    void setLineName(String[] lineNames);
    int[] getIndexColor();
    void setIndexColor(int[] indexColors);
    int[] getIndexValues();
    void setIndexValues(int[] indexValues);
    int[] getDefaultIndexValues();
    void setDefaultIndexValues(int[] indexValues);

}
