// Stand-in for the fdzq quote SDK's protobuf quote Service messages (the SDK can't be had): the
// K-line periods, and the K-line and minute answers of its HTTP quote service.
package com.fdzq.app.stock.protobuf.quote;

import java.util.ArrayList;
import java.util.List;

public final class Service {
    private Service() {
    }

    public enum PeriodType {
        Min1, Min5, Min15, Min30, Min60, Day, Week, Month
    }

    public static final class ResponseKline {
        private List<KlineOuterClass.Kline> klineData = new ArrayList<>();

        public int getKlineDataCount() {
            return klineData == null ? 0 : klineData.size();
        }

        public List<KlineOuterClass.Kline> getKlineDataList() {
            return klineData;
        }
    }

    /** One minute of the minute line: price, average price and volume of the minute. */
    public static final class Min {
        private long time;
        private double price;
        private double avg;
        private double volume;

        public long getTime() {
            return time;
        }

        public double getPrice() {
            return price;
        }

        public double getAvg() {
            return avg;
        }

        public double getVolume() {
            return volume;
        }
    }

    public static final class ResponseMin {
        private List<Min> minData = new ArrayList<>();

        public int getMinDataCount() {
            return minData == null ? 0 : minData.size();
        }

        public List<Min> getMinDataList() {
            return minData;
        }
    }
}
