/*
 * Gson-mapped payload for the average line, whose points arrive under the JSON key "list". The
 * accessors never return null data and derive the category id when it is needed.
 */
package com.nortevio.chart.model;

import android.text.TextUtils;

import com.nortevio.chart.data.Category;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class AverageQuoteData {
    private String categoryId;
    public String market;
    public String instrument;
    @SerializedName("list")
    private List<QuoteData> data;

    public String getCategoryId() {
        // An empty id is derived from market and instrument through Category and kept for later
        // calls.
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = Category.formatCategoryIdFrom(market, instrument);
        }
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public List<QuoteData> getData() {
        if (data == null) {
            return Collections.emptyList();
        }
        return data;
    }

    public void setData(List<QuoteData> data) {
        // Null is ignored, keeping the previous list.
        if (data == null) {
            return;
        }
        this.data = data;
    }
}
