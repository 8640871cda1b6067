/*
 * Event carrying one batch of average-price quote data, plus whether this is the first push.
 */
package com.nortevio.tdapp.module.home.event;

import com.nortevio.chart.model.AverageQuoteData;

/**
 * 均价数据事件
 */
public class AverageEvent {
    public AverageQuoteData data;
    public boolean isFirstFetch; //是否是第一次推送
    public AverageEvent(AverageQuoteData data, boolean isFirstFetch){
        this.data = data;
        this.isFirstFetch = isFirstFetch;
    }
}
