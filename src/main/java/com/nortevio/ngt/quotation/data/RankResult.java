package com.nortevio.ngt.quotation.data;

/** One stock of a ranking list. */
public class RankResult {
    public String name;
    public String code;
    public String market;
    public double price;
}
