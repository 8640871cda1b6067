/*
 * Static registry of Category objects keyed by category id; it rejects entries lacking a market, a
 * security id or a trade time with at least one duration, and looks entries up either by id or by
 * market plus security id.
 */
package com.nortevio.chart.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CategoryProvider {
    private static Map<String, Category> categoryMap = new HashMap<>();

    public static boolean add(Category category) {
        if (category == null
                || TextUtils.isEmpty(category.getMarket())
                || TextUtils.isEmpty(category.getSecurityId())
                || category.getTradeTime() == null
                || category.getTradeTime().getDuration() == null
                || category.getTradeTime().getDuration().length == 0
                ) {
            return false;
        }

        // A repeated id overwrites the earlier entry, and rejected categories are never stored, so
        // their lookups return null.
        categoryMap.put(category.getCategoryId(), category);
        return true;
    }

    public static Category getCategory(String categoryId) {
        return categoryMap.get(categoryId);
    }

    public static Category getCategory(String market, String securityId) {
        // Finds an entry only when formatCategoryIdFrom builds the same string that getCategoryId
        // returned at add time.
        return getCategory(Category.formatCategoryIdFrom(market, securityId));
    }
}
