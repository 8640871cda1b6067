package com.soltetec.newstar.module.headline.data;

/** A news item of a stock news column (getStockNewsList). */
public class StockNews {
    public String newsId;
    public String title;
    public long sortTimestamp;
    public RecommendAttr attribute;
}
