// Stand-in for the fdzq quote SDK's com.fdzq.data.Mmp (the SDK can't be had): the order book's
// best bids and asks, level 1 first, volumes in shares.
package com.fdzq.data;

import java.util.List;

public class Mmp {
    public List<Data> buyDatas;
    public List<Data> sellDatas;

    public static class Data {
        public double price;
        public long volume;
    }
}
