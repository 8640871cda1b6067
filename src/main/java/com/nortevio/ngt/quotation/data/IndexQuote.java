package com.nortevio.ngt.quotation.data;

/** An overseas index's quote: code, name, prices of the day against the previous close, volume, time. */
public class IndexQuote {
    public String code;
    public String name;
    public float open;
    public float preClose;
    public float now;
    public float high;
    public float low;
    public double volume;
    public long time;

    /** Parses name,open,preClose,now,high,low,volume,time. */
    public static <T extends IndexQuote> T parse(T index, String code, String[] values) {
        index.code = code;
        index.name = values[0];
        index.open = Float.parseFloat(values[1]);
        index.preClose = Float.parseFloat(values[2]);
        index.now = Float.parseFloat(values[3]);
        index.high = Float.parseFloat(values[4]);
        index.low = Float.parseFloat(values[5]);
        index.volume = Double.parseDouble(values[6]);
        index.time = Long.parseLong(values[7]);
        return index;
    }
}
