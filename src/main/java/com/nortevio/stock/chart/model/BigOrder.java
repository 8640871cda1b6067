package com.nortevio.stock.chart.model;

import java.util.ArrayList;

/** The big-order tab's content: the volume of each side (the pie) and the big trades, newest first. */
public class BigOrder {
    public BuySellData buySellData;
    public ArrayList<? extends Bill> items;

    /** A big trade in the list. */
    public static class Data extends Bill {
    }

    /** Volumes (shares) of the big buys, sells and neutral trades. */
    public static class BuySellData {
        public long buyValue;
        public long sellValue;
        public long neutralValue;
    }
}
