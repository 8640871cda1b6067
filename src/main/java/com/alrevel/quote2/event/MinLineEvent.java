package com.alrevel.quote2.event;

import com.alrevel.quote2.model.TimeData;

import java.util.List;

import quote.Service.ResponseMin;

/**
 * Minute points of the quote socket for one instrument.market key, and the minute line that
 * MinLineHelper computes from them: its points, price and volume range and day labels. The price
 * range is unset (NaN) until computed.
 */
public class MinLineEvent {
    private final String key;
    private ResponseMin response;
    private List<TimeData> timeDataList;
    private List<String> dateLabels;
    private boolean multiDay;
    private float preClose;
    private float maxPrice = Float.NaN;
    private float minPrice = Float.NaN;
    private float maxVolume;
    private float minVolume;

    public MinLineEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public ResponseMin getResponse() {
        return response;
    }

    public void setResponse(ResponseMin response) {
        this.response = response;
    }

    public List<TimeData> getTimeDataList() {
        return timeDataList;
    }

    public void setTimeDataList(List<TimeData> timeDataList) {
        this.timeDataList = timeDataList;
    }

    public void setDateLabels(List<String> dateLabels) {
        this.dateLabels = dateLabels;
    }

    public void setMultiDay(boolean multiDay) {
        this.multiDay = multiDay;
    }

    public void setPreClose(float preClose) {
        this.preClose = preClose;
    }

    public boolean hasPriceRange() {
        return !Float.isNaN(maxPrice) && !Float.isNaN(minPrice);
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    /** The minute line always has its volume bars. */
    public boolean isShowVolume() {
        return true;
    }

    public void setMaxVolume(float maxVolume) {
        this.maxVolume = maxVolume;
    }

    public void setMinVolume(float minVolume) {
        this.minVolume = minVolume;
    }
}
