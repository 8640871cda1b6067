/*
 * Public-field holder of the stock list, token, group name, server ID and delete-type strings.
 */
package com.quarinex.Contract.model;

public class OptionalDeleteRequestBean {

    public String stockList;
    public String token;
    public String groupName;
    public String serverId;
    public String deleteType;
}
