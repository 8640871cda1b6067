/*
 * Describes one home product entry whose target is kept as a JSON string in content. Each getter
 * first parses content into extra on demand, then reads the "data" key either as a link string or
 * as an integer id.
 */
package com.nortevio.tdapp.module.home.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductEntrance {
    public static final String TYPE_URL = "URL";
    public static final String TYPE_INFORMATION = "INFORMATION";
    public static final String TYPE_TRADE = "TRADE";
    public static final String TYPE_OPEN_ACCOUNT = "OPEN_ACCOUNT";
    public static final String TYPE_INVESTOR_EDUCATION = "INVESTOR_EDUCATION";
    public static final String TYPE_LIVE_ROOM = "LIVEROOM";
    public static final String TYPE_ACTIVE_LIVE_ROOM = "ACTIVE_LIVEROOM";
    public static final String TYPE_MASTER_PLAN = "MASTER_PLAN";
    public String icon;
    public String name;
    public String type;
    public JSONObject extra;
    private String content;

    /**
     * Returns an empty string when no JSON object is available or it has no "data" key.
     */
    public String getLink() {
        parseExtra();
        if (extra == null) {
            return "";
        }
        return extra.optString("data", "");
    }

    /**
     * Parses at most once: a non-null extra is kept, even one assigned from outside. On a JSON
     * error extra stays null, so the next getter call retries the parse.
     */
    private void parseExtra() {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (extra == null) {
            try {
                extra = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads "data" as an integer. A missing key gives a null string, parseInt throws, and the
     * caught exception leaves the result null; "12" gives 12.
     */
    public Integer getMessageTabId() {
        parseExtra();
        if (extra == null) {
            return null;
        }
        Integer tabId = null;
        try {
            tabId = Integer.parseInt(extra.optString("data", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabId;
    }

    /**
     * Reads the same "data" key as getMessageTabId. A non-numeric value such as "abc" has its
     * exception printed and yields null.
     */
    public Integer getRoomId() {
        parseExtra();
        if (extra == null) {
            return null;
        }
        Integer roomId = null;
        try {
            roomId = Integer.parseInt(extra.optString("data", null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomId;
    }
}
