/*
 * Base type for chart adapters. It keeps an observer registry built on
 * android.database.Observable, and notifyChanged calls onChanged on every registered observer,
 * starting from the most recently registered. Subclasses supply the chart data along with the keys
 * used to find it: timer axis, category, line type, source and decimal digits.
 */
package com.nortevio.stock.chart.view.adapter;

import android.database.Observable;

import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.TimerAxis;
import com.github.mikephil.charting.data.CombinedData;

public abstract class ChartAdapter2 {

    private final ChartObservable observable = new ChartObservable();

    public final void notifyChanged() {
        observable.dispatchChanged();
    }

    /**
     * Android's Observable rejects a null observer and an observer that is already registered.
     */
    public void registerObserver(ChartObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterObserver(ChartObserver observer) {
        observable.unregisterObserver(observer);
    }

    abstract public CombinedData getChartData(int start, int end);

    abstract public CombinedData buildChartData();

    abstract public TimerAxis getTimerAxis();

    abstract public String getCategoryId();

    abstract public LineType getLineType();

    abstract public String getSourceType();

    abstract public int getDecimalDigits();

    /**
     * onChanged does nothing by default; subclasses override it to react to new data.
     */
    public static abstract class ChartObserver {
        public void onChanged() {
            // Do nothing
        }
    }

    static class ChartObservable extends Observable<ChartObserver> {

        public boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        /**
         * Iterates from the end of the list, so the newest observer is called first.
         */
        public void dispatchChanged() {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged();
            }
        }
    }
}
