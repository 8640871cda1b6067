package com.nortevio.ngt.quotation.data;

/** A quote with its five best bid and ask prices and volumes. */
public class LongQuotation extends Quotation {
    public float buyPrice1, buyPrice2, buyPrice3, buyPrice4, buyPrice5;
    public long buyVolumn1, buyVolumn2, buyVolumn3, buyVolumn4, buyVolumn5;
    public float sellPrice1, sellPrice2, sellPrice3, sellPrice4, sellPrice5;
    public long sellVolumn1, sellVolumn2, sellVolumn3, sellVolumn4, sellVolumn5;
}
