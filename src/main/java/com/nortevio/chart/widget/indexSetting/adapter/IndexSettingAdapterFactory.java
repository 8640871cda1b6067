/*
 * Maps an index name to its settings adapter by exact, case-sensitive match against seven names.
 * An empty or null name throws IllegalArgumentException, and any other unmatched name returns
 * null, so callers must check the result.
 */
package com.nortevio.chart.widget.indexSetting.adapter;

import android.content.Context;
import android.text.TextUtils;

public class IndexSettingAdapterFactory {

    public static IndexSettingBaseAdapter create(Context context, String indexName) {
        if (TextUtils.isEmpty(indexName)) {
            throw new IllegalArgumentException("Illegal indexName when create IndexSettingAdapter");
        }
        if (indexName.equals("MA")) {
            return new MaIndexSettingAdapter(context);
        } else if (indexName.equals("BOLL")) {
            return new BollIndexSettingAdapter(context);
        } else if (indexName.equals("BIAS")) {
            return new BiasIndexSettingAdapter(context);
        } else if (indexName.equals("KDJ")) {
            return new KDJIndexSettingAdapter(context);
        } else if (indexName.equals("MACD")) {
            return new MacdIndexSettingAdapter(context);
        } else if (indexName.equals("RSI")) {
            return new RsiIndexSettingAdapter(context);
        } else if (indexName.equals("CCI")) {
            return new CciIndexSettingAdapter(context);
        }
        // Reached by any unlisted name, including differently cased ones such as "boll", since
        // equals is case-sensitive.
        return null;
    }
}
