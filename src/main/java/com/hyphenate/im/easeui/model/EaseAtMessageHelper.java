package com.hyphenate.im.easeui.model;

import org.json.JSONArray;

import java.util.List;

/** The @-mentions of a message: the accounts it mentions, kept in its "mentions" attribute. */
public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper INSTANCE = new EaseAtMessageHelper();

    public static EaseAtMessageHelper get() {
        return INSTANCE;
    }

    public JSONArray atListToJsonArray(List<String> atList) {
        JSONArray array = new JSONArray();
        for (String account : atList) {
            array.put(account);
        }
        return array;
    }
}
