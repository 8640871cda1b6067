package com.github.mikephil.charting.interfaces.dataprovider;

/**
 * Stand-in for MPAndroidChart (3.x, as the stock charts' fork calls it): a chart holding candles,
 * the 3.x name of the 2.x interface, whose members it has.
 */
public interface CandleDataProvider extends com.github.mikephil.charting.interfaces.CandleDataProvider {
}
