/*
 * Holds the current and previous compass signals as two CompassSignalBean objects, each exposed
 * through plain getters and setters.
 */
package com.nortevio.tdapp.module.contract.detail.compass.model;

import com.nortevio.tdapp.provider.data.INoproguard;

public class CompassRegionData implements INoproguard {
    private CompassSignalBean currentSignal;
    private CompassSignalBean preSignal;

    public CompassSignalBean getCurrentSignal() {
        return currentSignal;
    }

    public void setCurrentSignal(CompassSignalBean currentSignal) {
        this.currentSignal = currentSignal;
    }

    public CompassSignalBean getPreSignal() {
        return preSignal;
    }

    public void setPreSignal(CompassSignalBean preSignal) {
        this.preSignal = preSignal;
    }


    public static class CompassSignalBean implements INoproguard {
        private int id;
        private String Period;
        private String WriteTime;
        private String ListId;
        private String Market;
        private int Time;
        private String LongP;
        private String ShortP;
        private int Value;
        private double Price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPeriod() {
            return Period;
        }

        /**
         * No this. is needed because the field Period and the parameter period differ only in
         * case. If a field name were lowercased, the parameter would shadow it, and setters
         * written this way would assign the parameter to itself.
         */
        public void setPeriod(String period) {
            Period = period;
        }

        public String getWriteTime() {
            return WriteTime;
        }

        public void setWriteTime(String writeTime) {
            WriteTime = writeTime;
        }

        public String getListId() {
            return ListId;
        }

        public void setListId(String listId) {
            ListId = listId;
        }

        public String getMarket() {
            return Market;
        }

        public void setMarket(String market) {
            Market = market;
        }

        public int getTime() {
            return Time;
        }

        public void setTime(int time) {
            Time = time;
        }

        public String getLongP() {
            return LongP;
        }

        public void setLongP(String longP) {
            LongP = longP;
        }

        public String getShortP() {
            return ShortP;
        }

        public void setShortP(String shortP) {
            ShortP = shortP;
        }

        public int getValue() {
            return Value;
        }

        public void setValue(int value) {
            Value = value;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }

    }
}
