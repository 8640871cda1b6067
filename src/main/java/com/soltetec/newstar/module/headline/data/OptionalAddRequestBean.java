/*
 * Request fields for one security (market, number, name, eicode, exchange), together with
 * groupNames, token and serverId.
 */
package com.soltetec.newstar.module.headline.data;

public class OptionalAddRequestBean {
    public String securityMarket;
    public String securityNo;
    public String securityName;
    public String eicode;
    public String exchange;
    public String groupNames;
    public String token;
    public String serverId;
}
