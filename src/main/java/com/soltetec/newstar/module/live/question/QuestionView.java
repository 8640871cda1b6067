/*
 * Declares the display callbacks a question screen implements: loading, list pages, send results,
 * errors, pushed answers, failed loads and remaining count.
 */
package com.soltetec.newstar.module.live.question;

import com.nortevio.mvp.framework.view.MvpView;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;

import java.util.List;

/**
 * @description: 提问功能展示类
 */

public interface QuestionView extends MvpView {


    void showLoading();

    /**
     * 展示加载更多信息
     * @param lastId 返回数据中第一个元素的Id值，无数据时为-1
     */
    void showQuestionList(List<QuestionListItemInfo> questionListItemInfos, int lastId);

    /**
     * 提问接口返回结果
     * @param message 返回的错误或者成功信息
     * @param code 相应码
     */
    void showSendResult(String message, int code);

    void showError(String message);

    /**
     * 展示问题回复回调数据
     */
    void showAnswer(QuestionListItemInfo result);

    /**
     * Signals a failed list load with no message, unlike showError.
     */
    void showLoadFailed();

    /**
     * 展示剩余问题条数
     */
    void showRemainingCount(int data);
}
