/*
 * Wraps one url string supplied to the constructor.
 */
package com.soltetec.newstar.module.headline.data;

public class RecommendVideoUrl {

    public String url;

    public RecommendVideoUrl(String url) {
        this.url = url;
    }
}
