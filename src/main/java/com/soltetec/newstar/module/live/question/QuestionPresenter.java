/*
 * Drives the question screen: each action asks QuestionModel for an Observable, subscribes a
 * HttpResultObserver, and forwards the result to the fragment. List responses are re-sorted newest
 * first before display. Answers arrive over a live subscription from LiveConnectionApi rather than
 * by polling. onStop drops only that live subscription, while onDestroy also disposes any pending
 * HTTP observers.
 */
package com.soltetec.newstar.module.live.question;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.quarinex.appframework.BasePresenter;
import com.soltetec.newstar.module.live.support.AppRouterHelper;
import com.soltetec.newstar.module.live.support.http.Result;
import com.soltetec.newstar.module.live.support.http.data.QuestionListItemInfo;
import com.soltetec.newstar.module.live.support.mqtt.LiveConnectionApi;
import com.soltetec.newstar.module.live.support.mqtt.LiveRoomMessageListener;
import com.soltetec.newstar.module.live.support.mqtt.LiveSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter binding QuestionModel to QuestionFragment.
 */
public class QuestionPresenter extends BasePresenter<QuestionModel, QuestionFragment> {
    /**
     * Platform value sent with every request.
     */
    protected static final String PLATFORM = "android";
    /**
     * Shared by sendQuestion and both list loads, so starting any of them disposes whichever of
     * those is still pending; a send result is lost if a list load starts before it returns.
     */
    private HttpResultObserver listSubscriber;
    /**
     * Separate observer for the remaining-count request, so it never cancels list or send
     * requests.
     */
    private HttpResultObserver remainingSubscriber;

    /**
     * Live answer subscription, replaced on each subscribeAnswers call.
     */
    private LiveSubscription questionSubscription;

    public QuestionPresenter(QuestionModel model, QuestionFragment view) {
        super(model, view);
    }

    /**
     * 提问
     * @param categories 群id
     * @param content 提问内容
     */
    public void sendQuestion(String categories, String content, String periodNo) {
        if (listSubscriber != null) {
            listSubscriber.dispose();
        }

        // The observer is raw, so onSuccess casts to Result before the typed handler runs.
        listSubscriber = new HttpResultObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            public void handleResult(Result<String> result) {
                // The view gets the server message and code unchanged, whether the send succeeded
                // or not.
                view.showSendResult(result.message, result.code);
            }

            @Override
            public void onFailed(RetrofitException throwable) {
                // Runs the base error handling before showing the exception message.
                super.onError(throwable);
                view.showError(throwable.getMessage());

            }
        };
        // Fixed source 400 and a fixed package name are sent with every question.
        model.sendQuestion2(PLATFORM, categories, content, 400L, periodNo,
                "com.example.venus")
                .subscribe(listSubscriber);

    }

    /**
     * 加载问题列表
     * @param categories 群id
     * @param nextParameter 向下查询传递的游标
     */
    public void loadQuestionList(String categories, long nextParameter) {
        if (listSubscriber != null) {
            listSubscriber.dispose();
        }

        listSubscriber = new HttpResultObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            public void handleResult(Result<List<QuestionListItemInfo>> result) {
                // Only code 1 counts as success; any other code shows the server message.
                if (result != null && result.code == 1) {
                    List<QuestionListItemInfo> questionListItemInfos = result.data;
                    if (questionListItemInfos != null && questionListItemInfos.size() > 0) {
                        // The id is read from the server's first element before sorting, so it
                        // follows server order, not display order.
                        int firstQuestionId = questionListItemInfos.get(0).id;
                        view.showQuestionList(sortQuestions(result.data), firstQuestionId);
                    } else {
                        // Null or empty data still reaches the view as an empty list with id -1.
                        view.showQuestionList(sortQuestions(questionListItemInfos != null
                                ? questionListItemInfos : new ArrayList<>()), -1);
                    }
                } else {
                    // A null result falls back to a fixed failure message.
                    view.showError(result != null ? result.message : "获取列表失败！");
                }
            }

            @Override
            public void onFailed(RetrofitException throwable) {
                super.onError(throwable);
                view.showLoadFailed();
            }
        };
        // Later pages use appKey 400.
        model.getQuestionList(PLATFORM, categories, 400L, nextParameter).subscribe(listSubscriber);

    }

    /**
     * 加载第一页列表
     * @param categories 群id
     */
    public void loadFirstQuestionList(String categories) {
        if (listSubscriber != null) {
            listSubscriber.dispose();
        }

        listSubscriber = new HttpResultObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            public void handleResult(Result<List<QuestionListItemInfo>> result) {
                if (result != null && result.code == 1) {
                    List<QuestionListItemInfo> questionListItemInfos = result.data;
                    if (questionListItemInfos != null && questionListItemInfos.size() > 0) {
                        int firstQuestionId = questionListItemInfos.get(0).id;
                        view.showQuestionList(sortQuestions(result.data), firstQuestionId);
                    } else {
                        view.showQuestionList(sortQuestions(questionListItemInfos != null
                                ? questionListItemInfos : new ArrayList<>()), -1);
                    }
                } else {
                    view.showError(result != null ? result.message : "获取列表失败！");
                }
            }

            @Override
            public void onFailed(RetrofitException throwable) {
                super.onError(throwable);
                view.showLoadFailed();
            }
        };
        // The first page uses appKey 200, unlike the 400 used for later pages and other calls.
        model.getFirstQuestionList(PLATFORM, categories, 200L).subscribe(listSubscriber);

    }


    /**
     * 按时间倒序排列,未回答的问题取askTime,已回答的问题取answerTime
     * @param items 所有消息
     * @return 排序后的消息
     */
    private List<QuestionListItemInfo> sortQuestions(List<QuestionListItemInfo> items) {
        // Writes createTime on the caller's items in place: answered (status 1) items use
        // answerTime, unanswered (status 0) items use askTime, and any other status keeps its
        // existing createTime. An item asked at 100 and answered at 500 sorts by 500.
        List<QuestionListItemInfo> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            QuestionListItemInfo itemInfo = items.get(i);
            if (itemInfo.status == 1) {
                itemInfo.createTime = itemInfo.answerTime;
            } else if (itemInfo.status == 0) {
                itemInfo.createTime = itemInfo.askTime;
            }
            list.add(itemInfo);
        }

        // Collections.sort is stable, so items with equal createTime keep the server order.
        Collections.sort(list, (o1, o2) -> {
            return compareByCreateTime(o1, o2);
        });

        return list;
    }

    private static int compareByCreateTime(QuestionListItemInfo o1, QuestionListItemInfo o2) {
        long time1 = o1.createTime;
        long time2 = o2.createTime;
        // Returns 1 when the first time is smaller, which orders times descending; comparing 300
        // with 500 gives 1, so 500 comes first.
        return time1 < time2 ? 1 : (time1 == time2 ? 0 : -1);
    }


    /**
     * 加载剩余的问题条数
     */
    public void loadVisibleQuestionNum(String categories, String packageName) {
        if (remainingSubscriber != null) {
            remainingSubscriber.dispose();
        }

        remainingSubscriber = new HttpResultObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            public void handleResult(Result<Integer> result) {
                if (result != null) {
                    // Only a null result is treated as failure; the code is not checked and data
                    // is passed as is.
                    view.showRemainingCount(result.data);
                } else {
                    view.showError("获取剩余次数失败，请检查网络！");
                }
            }

            @Override
            public void onFailed(RetrofitException throwable) {
                super.onError(throwable);
                view.showError(throwable.getMessage());
            }
        };
        // packageName fills the model's periodNo slot, and appKey is fixed at 400.
        model.getVisibleQuestionNum(PLATFORM, 400L, categories, packageName).subscribe(remainingSubscriber);
    }


    /**
     * Drops any earlier live subscription before opening a new one for these categories and the
     * current user; each pushed answer goes straight to the view.
     */
    public void subscribeAnswers(String categories) {
        if (questionSubscription != null) {
            questionSubscription.unSubscribe();
        }
        questionSubscription = LiveConnectionApi
                .subscribeQuestionAnswer(categories, AppRouterHelper.getInstance().getUserName(), new LiveRoomMessageListener() {
                    @Override
                    protected void onQuestionAnswer(QuestionListItemInfo questionAnswer) {
                        super.onQuestionAnswer(questionAnswer);
                        view.showAnswer(questionAnswer);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeRequests();
    }

    /**
     * Only the live answer subscription stops here; pending HTTP requests keep running, so
     * subscribeAnswers must be called again after a restart.
     */
    @Override
    public void onStop() {
        super.onStop();
        unsubscribeQuestions();
    }

    /**
     * Disposes both HTTP observers and ends the live subscription.
     */
    private void disposeRequests() {
        disposeSubscriber(listSubscriber);
        disposeSubscriber(remainingSubscriber);
        unsubscribeQuestions();
    }

    /**
     * The field is not cleared, so onStop followed by onDestroy calls unSubscribe twice on the
     * same subscription.
     */
    private void unsubscribeQuestions() {
        if (questionSubscription != null) {
            questionSubscription.unSubscribe();
        }
    }

    private void disposeSubscriber(HttpResultObserver subscriber) {
        // Skips observers that are null or already disposed.
        if (subscriber != null && !subscriber.isDisposed()) {
            subscriber.dispose();
        }
    }
}
