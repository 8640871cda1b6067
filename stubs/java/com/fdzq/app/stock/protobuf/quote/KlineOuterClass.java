// Stand-in for the fdzq quote SDK's protobuf Kline (the SDK can't be had): one bar of a K-line
// answer, its time in seconds since the epoch.
package com.fdzq.app.stock.protobuf.quote;

public final class KlineOuterClass {
    private KlineOuterClass() {
    }

    public static final class Kline {
        private long time;
        private double open;
        private double high;
        private double low;
        private double close;
        private long volume;

        public long getTime() {
            return time;
        }

        public double getOpen() {
            return open;
        }

        public double getHigh() {
            return high;
        }

        public double getLow() {
            return low;
        }

        public double getClose() {
            return close;
        }

        public long getVolume() {
            return volume;
        }
    }
}
