/*
 * Order-book levels with the previous close, built by buildMMPData from parallel price and volume
 * lists.
 */
package com.nortevio.chart.model;

import java.util.ArrayList;
import java.util.List;

public class MMPData {
    public float preClose;

    public List<MMP> buyDatas;
    public List<MMP> sellDatas;

    public static class MMP {
        public float price;
        public long volume;

        public MMP(float price, long volume) {
            this.price = price;
            this.volume = volume;
        }
    }


    /**
     * The number of levels follows the price lists, so each volume list needs at least as many
     * elements and any extra volumes are ignored. Prices become floats through their decimal
     * string.
     */
    public static MMPData buildMMPData(float preClose, List<Double> price, List<Long> volume, List<Double> priceSell, List<Long> volumeSell) {
        MMPData data = new MMPData();
        data.preClose = preClose;
        data.buyDatas = new ArrayList<>();
        data.sellDatas = new ArrayList<>();
        for (int i = 0; i < price.size(); i++) {
            data.buyDatas.add(new MMPData.MMP(Float.valueOf(String.valueOf(price.get(i))), volume.get(i)));
        }
        for (int i = 0; i < priceSell.size(); i++) {
            data.sellDatas.add(new MMPData.MMP(Float.valueOf(String.valueOf(priceSell.get(i))), volumeSell.get(i)));
        }
        return data;
    }
}
