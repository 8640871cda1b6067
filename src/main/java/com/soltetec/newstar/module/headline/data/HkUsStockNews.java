/*
 * Plain record of one news item: id, an order value, source, title and two URL strings.
 */
package com.soltetec.newstar.module.headline.data;

public class HkUsStockNews {

    public String id;
    public long order;
    public String p_url;
    public String source;
    public String title;
    public String url;
}
