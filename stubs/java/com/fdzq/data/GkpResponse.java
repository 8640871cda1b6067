// Stand-in for the fdzq quote SDK's com.fdzq.data.GkpResponse (the SDK can't be had): the
// channel (TDX) and cost (CBX) line values of each day, with the direction of each line.
package com.fdzq.data;

import java.util.List;

public class GkpResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String tradingDay;
        private double dirCost1;
        private double dirCost2;
        private double dirCost3;
        private double dirCost4;
        private double dirCh1;
        private double dirCh2;
        private double dirCh3;
        private double dirCh4;
        private double dirCh5;

        public String getTradingDay() {
            return tradingDay;
        }

        public void setTradingDay(String tradingDay) {
            this.tradingDay = tradingDay;
        }

        public double getDirCost1() {
            return dirCost1;
        }

        public double getDirCost2() {
            return dirCost2;
        }

        public double getDirCost3() {
            return dirCost3;
        }

        public double getDirCost4() {
            return dirCost4;
        }

        public double getDirCh1() {
            return dirCh1;
        }

        public double getDirCh2() {
            return dirCh2;
        }

        public double getDirCh3() {
            return dirCh3;
        }

        public double getDirCh4() {
            return dirCh4;
        }

        public double getDirCh5() {
            return dirCh5;
        }
    }
}
