package com.nortevio.ngt.quotation.data;

/** One row of a ranking: a code with its name and price. */
public class RankResult {
    public String name;
    public String market;
    public String code;
    public double price;
}
