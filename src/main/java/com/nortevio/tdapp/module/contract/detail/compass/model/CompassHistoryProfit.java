/*
 * Pairs a list of history points with a percent kept as text.
 */
package com.nortevio.tdapp.module.contract.detail.compass.model;

import java.util.List;

public class CompassHistoryProfit {
    public List<CompassHistoryPoint> points;
    public String percent;
}
