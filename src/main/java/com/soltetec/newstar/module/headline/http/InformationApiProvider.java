/*
 * Lazily creates and caches one InformationApi per server domain, so every caller of a getter
 * shares the same Retrofit service instance after its first call.
 */
package com.soltetec.newstar.module.headline.http;

import com.nortevio.retrofitadapter2.RetrofitManager;

public class InformationApiProvider {
    private static InformationApi newStockApi;
    private static InformationApi videoDetailCommentApi;

    /**
     * Creates the service once, on the first call, under the NEW_STOCK domain key, and returns
     * that same cached instance on every later call.
     */
    public static InformationApi getNewStockApi() {
        if (newStockApi == null) {
            newStockApi = RetrofitManager.getInstance().createService(InformationServerDomainType.NEW_STOCK, InformationApi.class);
        }
        return newStockApi;
    }

    public static InformationApi getVideoDetailCommentApi() {
        if (null == videoDetailCommentApi) {
            videoDetailCommentApi = RetrofitManager.getInstance().createService(InformationServerDomainType.VIDEO_DETAIL_COMMENT, InformationApi.class);
        }
        return videoDetailCommentApi;
    }

}
