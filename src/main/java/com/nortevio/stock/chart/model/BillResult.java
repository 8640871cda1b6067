package com.nortevio.stock.chart.model;

import java.util.List;

/** The big trades of the day, newest first, with the volume of each side. */
public class BillResult {
    public long buyVolume;
    public long sellVolume;
    public long neutralVolume;
    public List<? extends Bill> list;
}
