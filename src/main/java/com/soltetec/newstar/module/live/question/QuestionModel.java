/*
 * Builds the requests for the question feature on the question API from LiveApiFactory. Each
 * method adds the current user name from AppRouterHelper and returns an Observable that does its
 * work on RxJava's io scheduler and delivers results on the Android main thread, so subscribers
 * can touch views directly.
 */
package com.soltetec.newstar.module.live.question;

import com.nortevio.mvp.framework.model.BaseModel;
import com.soltetec.newstar.module.live.support.AppRouterHelper;
import com.soltetec.newstar.module.live.support.http.LiveApiFactory;
import com.soltetec.newstar.module.live.support.http.Result;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @description: 提问功能逻辑处理类
 */

public class QuestionModel extends BaseModel {

    /**
     * Arguments reach sendQuestion in the same order, with the user name appended last.
     */
    public Observable<Result<String>> sendQuestion2(String platformName, String categories, String content, long source, String periodNo, String packageName) {
        return LiveApiFactory.getQuestionApi()
                .sendQuestion(
                        platformName, categories, content, source, periodNo, packageName, AppRouterHelper.getInstance().getUserName()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The API takes appKey before categories, unlike this method's order; nextParameter is the
     * paging cursor.
     */
    public Observable<Result<List<QuestionListItemInfo>>> getQuestionList(String platform, String categories, long appKey, long nextParameter) {
        return LiveApiFactory.getQuestionApi()
                .getQuestionsList(platform, AppRouterHelper.getInstance().getUserName(), appKey, categories, nextParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * First-page variant of getQuestionList with no cursor argument.
     */
    public Observable<Result<List<QuestionListItemInfo>>> getFirstQuestionList(String platform, String categories, long appKey) {
        return LiveApiFactory.getQuestionApi()
                .getQuestionsListFirst(platform, AppRouterHelper.getInstance().getUserName(), appKey, categories)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The API call receives platform, appKey, categories and the user name.
     */
    public Observable<Result<Integer>> getVisibleQuestionNum(String platform, long appKey, String categories, String periodNo) {
        return LiveApiFactory.getQuestionApi()
                .getVisableQuestionNum(platform, appKey, categories, AppRouterHelper.getInstance().getUserName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
