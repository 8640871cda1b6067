// Stand-in for the fdzq quote SDK's StockFundamental (the SDK can't be had): a stock's total
// shares, as its fundamental service answers them.
package com.fdzq.data;

public class StockFundamental {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String totalShare;

        public String getTotalShare() {
            return totalShare;
        }
    }
}
