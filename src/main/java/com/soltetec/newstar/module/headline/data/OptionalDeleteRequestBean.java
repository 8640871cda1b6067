/*
 * Delete request fields: a group name, deleteType, serverId, token and the stocks held as a
 * fastjson JSONArray.
 */
package com.soltetec.newstar.module.headline.data;

import com.alibaba.fastjson.JSONArray;

public class OptionalDeleteRequestBean {

    public String groupName;
    public String serverId;
    public String deleteType;
    public JSONArray stockList;
    public String token;
}
