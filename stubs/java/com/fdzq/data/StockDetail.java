// Stand-in for the fdzq quote SDK's StockDetail (the SDK can't be had): a stock's shares out.
package com.fdzq.data;

public class StockDetail {
    public String sharesOut;
}
