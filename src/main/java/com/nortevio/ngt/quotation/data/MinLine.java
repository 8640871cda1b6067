package com.nortevio.ngt.quotation.data;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/** The day's minute line of a code (topic ml_code): one point a minute so far. */
public class MinLine {
    public String marketCode;
    /** Volume of all points, in lots. */
    public double totalVolume;
    public List<Data> datas = new ArrayList<>();

    public static class Data {
        public long time;
        public double price;
        public double avgPrice;
        public double volume;

        public DateTime getDateTime() {
            return new DateTime(time);
        }
    }

    /** Parses points time|price|avgPrice|volume joined by ';'. */
    public static MinLine parse(String marketCode, String value) {
        MinLine line = new MinLine();
        line.marketCode = marketCode;
        for (String point : value.split(";")) {
            String[] f = point.split("\\|");
            if (f.length < 4) {
                continue;
            }
            Data data = new Data();
            data.time = Long.parseLong(f[0]);
            data.price = Double.parseDouble(f[1]);
            data.avgPrice = Double.parseDouble(f[2]);
            data.volume = Double.parseDouble(f[3]);
            line.totalVolume += Math.max(data.volume, 0);
            line.datas.add(data);
        }
        return line;
    }
}
