/*
 * Holds the home-screen payload. Most getters pass fields straight through, but
 * getBroadcastArticle and getProductList screen out incomplete or missing values.
 */
package com.nortevio.tdapp.module.home.data;

import android.text.TextUtils;

import com.nortevio.tdapp.module.message.data.MessageData;
import com.nortevio.tdapp.provider.data.INoproguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeData implements INoproguard {
    private MessageData.Message broadcastArticle;
    private List<MessageData.Message> articleList;
    private List<ActivityData> activityList;
    private MessageData.Message express;
    /**
     * Starts as an empty list, so getExpressList returns a list even when nothing fills this
     * field.
     */
    private ArrayList<MessageData.Message> expressList = new ArrayList<>();
    private List<ProductEntrance> productList;


    /**
     * Returns null unless the broadcast article has both a non-empty title and a non-empty link,
     * so callers need only a null check.
     */
    public MessageData.Message getBroadcastArticle() {
        if (broadcastArticle == null
                || TextUtils.isEmpty(broadcastArticle.title)
                || TextUtils.isEmpty(broadcastArticle.link)) {
            return null;
        }
        return broadcastArticle;
    }

    public List<MessageData.Message> getArticles() {
        return articleList;
    }

    public List<ActivityData> getHomeBanner() {
        return activityList;
    }

    public MessageData.Message getExpress() {
        return express;
    }

    public ArrayList<MessageData.Message> getExpressList() {
        return expressList;
    }

    /**
     * Never returns null. A missing list becomes Collections.emptyList(), which is immutable, so
     * adding to the result fails in that case.
     */
    public List<ProductEntrance> getProductList() {
        if (productList == null) {
            return Collections.emptyList();
        }
        return productList;
    }
}
