package com.nortevio.chart.view.adapter;

import com.nortevio.chart.model.LineType;
import com.github.mikephil.charting.data.CombinedData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds a chart's data from the adapter's quotes and tells its observers (the chart views) when
 * the data changed, as a list adapter tells its list.
 */
public abstract class ChartAdapter {
    private final List<AdapterDataObserver> observers = new CopyOnWriteArrayList<>();

    public void registerAdapterDataObserver(AdapterDataObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataSetChanged() {
        for (AdapterDataObserver observer : observers) {
            observer.onChanged();
        }
    }

    public abstract CombinedData buildChartData();

    /**
     * The data of the points from startCount up to totalCount.
     */
    public abstract CombinedData buildChartData(int startCount, int totalCount);

    public abstract String getCategoryId();

    public abstract LineType getCurrentLineType();

    public abstract String getCurrentIndex();

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }
}
