package com.nortevio.ngt.quotation.data;

/** A stock's full quote: the quote with the five best bids and asks. */
public class LongQuotation extends Quotation {
    public float buyPrice1, buyPrice2, buyPrice3, buyPrice4, buyPrice5;
    public long buyVolumn1, buyVolumn2, buyVolumn3, buyVolumn4, buyVolumn5;
    public float sellPrice1, sellPrice2, sellPrice3, sellPrice4, sellPrice5;
    public long sellVolumn1, sellVolumn2, sellVolumn3, sellVolumn4, sellVolumn5;

    /** Parses a pushed value: the quote's fields, then five bids (price,volume) and five asks. */
    public static LongQuotation parse(String marketCode, String[] values) {
        LongQuotation q = new LongQuotation();
        q.setMarketCode(marketCode);
        int i = q.read(values, 0);
        float[] prices = new float[10];
        long[] volumes = new long[10];
        for (int k = 0; k < 10 && i + 1 < values.length; k++, i += 2) {
            prices[k] = Float.parseFloat(values[i]);
            volumes[k] = Long.parseLong(values[i + 1]);
        }
        q.buyPrice1 = prices[0]; q.buyVolumn1 = volumes[0];
        q.buyPrice2 = prices[1]; q.buyVolumn2 = volumes[1];
        q.buyPrice3 = prices[2]; q.buyVolumn3 = volumes[2];
        q.buyPrice4 = prices[3]; q.buyVolumn4 = volumes[3];
        q.buyPrice5 = prices[4]; q.buyVolumn5 = volumes[4];
        q.sellPrice1 = prices[5]; q.sellVolumn1 = volumes[5];
        q.sellPrice2 = prices[6]; q.sellVolumn2 = volumes[6];
        q.sellPrice3 = prices[7]; q.sellVolumn3 = volumes[7];
        q.sellPrice4 = prices[8]; q.sellVolumn4 = volumes[8];
        q.sellPrice5 = prices[9]; q.sellVolumn5 = volumes[9];
        return q;
    }

    /** A simple quote (topic s_...): the quote's fields alone. */
    public static Quotation parseSimple(String marketCode, String[] values) {
        Quotation q = new Quotation();
        q.setMarketCode(marketCode);
        q.read(values, 0);
        return q;
    }
}
