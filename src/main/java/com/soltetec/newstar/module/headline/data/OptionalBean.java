/*
 * One security entry: market, number, name, eicode, exchange and an int isTop flag.
 */
package com.soltetec.newstar.module.headline.data;

public class OptionalBean {

    public String securityMarket;
    public String securityNo;
    public String securityName;
    public String eicode;
    public String exchange;
    public int isTop;
}
