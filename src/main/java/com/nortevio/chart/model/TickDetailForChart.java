package com.nortevio.chart.model;

public class TickDetailForChart {

    public String tickTime;
    public double pricePosition;  //  与最高最低价的位置关系 >0 = 在最高价以上
    public long newHand;  //   手

    /**
     * The parts are joined with "_", e.g. "0930", 0.5 and 12 give "0930_0.5_12".
     */
    public String getUniqueId() {
        return tickTime + "_" + pricePosition + "_" + newHand;
    }
}
