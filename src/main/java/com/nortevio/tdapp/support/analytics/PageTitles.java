/*
 * Resolves a display title for a class: canonical names registered in the static table return
 * their fixed title, and any other class returns its simple name, so an unregistered FooActivity
 * yields "FooActivity".
 */
package com.nortevio.tdapp.support.analytics;

import com.nortevio.tdapp.module.MainActivity;
import com.nortevio.tdapp.module.contract.detail.chart.ChartDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class PageTitles {
    private static final Map<String, String> TITLES = new HashMap<>();

    static {
        TITLES.put(MainActivity.class.getCanonicalName(), "首页");
        TITLES.put(ChartDetailActivity.class.getCanonicalName(), "行情详情页");
    }

    public static String getPageTitle(Class clazz) {
        String key = clazz.getCanonicalName();
        if (TITLES.containsKey(key)){
            return TITLES.get(clazz.getCanonicalName());
        }
        return clazz.getSimpleName();
    }
}
