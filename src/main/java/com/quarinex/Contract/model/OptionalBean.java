/*
 * Public-field holder for one security's codes, exchange, market, name and isTop value.
 */
package com.quarinex.Contract.model;

public class OptionalBean {

    public String eicode;
    public String exchange;
    public String securityNo;
    public String securityMarket;
    public String securityName;
    public int isTop;
}
