/*
 * Flat holder for five buy and five sell price and volume levels, plus the previous close. Each
 * setter copies the first five list elements into the numbered fields, with level 01 taken from
 * index 0.
 */
package com.nortevio.chart.model;

import java.util.List;

public class FiveOrderForChart {

    public float preClose;

    public float buyPrice01;
    public long buyVolume01;
    public float buyPrice02;
    public long buyVolume02;
    public float buyPrice03;
    public long buyVolume03;
    public float buyPrice04;
    public long buyVolume04;
    public float buyPrice05;
    public long buyVolume05;

    public float sellPrice01;
    public long sellVolume01;
    public float sellPrice02;
    public long sellVolume02;
    public float sellPrice03;
    public long sellVolume03;
    public float sellPrice04;
    public long sellVolume04;
    public float sellPrice05;
    public long sellVolume05;

    /**
     * The list needs at least five elements, or get throws IndexOutOfBoundsException. Each Double
     * is converted to a float through its decimal string, and a null element throws
     * NumberFormatException.
     */
    public void setbuyPrice(List<Double> list) {
        buyPrice01 = Float.valueOf(String.valueOf(list.get(0)));
        buyPrice02 = Float.valueOf(String.valueOf(list.get(1)));
        buyPrice03 = Float.valueOf(String.valueOf(list.get(2)));
        buyPrice04 = Float.valueOf(String.valueOf(list.get(3)));
        buyPrice05 = Float.valueOf(String.valueOf(list.get(4)));
    }

    public void setSellPrice(List<Double> list) {
        sellPrice01 = Float.valueOf(String.valueOf(list.get(0)));
        sellPrice02 = Float.valueOf(String.valueOf(list.get(1)));
        sellPrice03 = Float.valueOf(String.valueOf(list.get(2)));
        sellPrice04 = Float.valueOf(String.valueOf(list.get(3)));
        sellPrice05 = Float.valueOf(String.valueOf(list.get(4)));
    }

    /**
     * Unboxing a null element throws NullPointerException, and elements past the fifth are
     * ignored.
     */
    public void setBuyVolume(List<Long> list) {
        buyVolume01 = list.get(0);
        buyVolume02 = list.get(1);
        buyVolume03 = list.get(2);
        buyVolume04 = list.get(3);
        buyVolume05 = list.get(4);
    }

    public void setSellVolume(List<Long> list) {
        sellVolume01 = list.get(0);
        sellVolume02 = list.get(1);
        sellVolume03 = list.get(2);
        sellVolume04 = list.get(3);
        sellVolume05 = list.get(4);
    }
}
