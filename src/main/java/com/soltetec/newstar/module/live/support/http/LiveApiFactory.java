/*
 * Lazily creates and caches one Retrofit service for each of two API interfaces. Both are bound to
 * the TD_LIVE domain through the shared RetrofitManager instance. Every later call returns the
 * cached object.
 */
package com.soltetec.newstar.module.live.support.http;

import com.nortevio.retrofitadapter2.RetrofitManager;

public class LiveApiFactory {

    private static NewLiveApi newLiveApi;

    private static QuestionApi questionApi;



    public static NewLiveApi getNewLiveApi() {
        // The service is built only on the first call, while the field is still null.
        if (newLiveApi == null) {
            newLiveApi = RetrofitManager.getInstance().createService(LiveServerDomainType.TD_LIVE, NewLiveApi.class);
        }

        return newLiveApi;
    }

    public static QuestionApi getQuestionApi() {
        if (questionApi == null) {
            questionApi = RetrofitManager.getInstance().createService(LiveServerDomainType.TD_LIVE, QuestionApi.class);
        }

        return questionApi;
    }
}
