/*
 * Receives list taps: article content, video titles, and author columns given by code and name.
 */
package com.soltetec.newstar.module.headline.listener;

import com.soltetec.newstar.module.headline.data.RecommendInfo;

public interface RecommendItemListener {
    void onArticleClick(RecommendInfo info);

    void onVideoTitleClick(RecommendInfo info);

    void onColumnClick(String columnCode, String columnName);
}
