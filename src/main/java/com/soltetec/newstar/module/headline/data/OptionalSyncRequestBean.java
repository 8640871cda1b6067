/*
 * Sync request carrying a fastjson JSONArray payload along with token and serverId.
 */
package com.soltetec.newstar.module.headline.data;

import com.alibaba.fastjson.JSONArray;

public class OptionalSyncRequestBean {
    public JSONArray json;
    public String token;
    public String serverId;
}
