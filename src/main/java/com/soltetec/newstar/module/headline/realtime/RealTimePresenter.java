/*
 * Loads the real-time news column and drives a RealTimeView. The cursor lastSortTimestamp holds
 * the sortTimestamp of the last item loaded. A refresh resets it to 0 so the request sends null,
 * later loads send it as the paging cursor, and each non-empty success moves it to the last item
 * returned. After a successful non-empty loadData, a main-looper Handler reruns refreshRunnable
 * every 60 seconds; each run refetches the first page and replaces the list. loadData cancels any
 * pending run before it requests, and the owner must call stopAutoRefresh when its view goes away.
 * All three requests call InformationApiProvider directly with the same fixed column, page size
 * and direction.
 */
package com.soltetec.newstar.module.headline.realtime;

import android.os.Handler;

import com.nortevio.retrofitadapter2.HttpResultObserver;
import com.nortevio.retrofitadapter2.exception.RetrofitException;
import com.quarinex.appframework.LazyFragmentPresenter;
import com.soltetec.newstar.module.headline.HeadlineModel;
import com.soltetec.newstar.module.headline.data.ColumnCodeType;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.data.Result;
import com.soltetec.newstar.module.headline.http.InformationApiProvider;
import com.soltetec.newstar.module.headline.util.AppServiceHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RealTimePresenter extends LazyFragmentPresenter<HeadlineModel, RealTimeView> {

    private static final String TAG = "RealTimePresenter";
    private Long pageCursor = 0L;
    private Long latestTimestamp = null;
    /**
     * Null until the first load and again after onDestroy, and 0 means no cursor. loadData(false)
     * and loadMore unbox it in the > 0 test, so it must be non-null when they run.
     */
    private Long lastSortTimestamp = null;//加载更多利用  加载更多这个时间戳之前的数据
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * created on a thread with a Looper, and refreshRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private static final String SORT_FIELD = "f";
    private static final String DIRECTION_FIELD = "b";
    private static final int REFRESH_INTERVAL_MS = 60000;//间隔1分钟刷新
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run reposts itself without waiting for the response, so the cycle continues
            // until stopAutoRefresh removes it.
            refreshLatest();
            handler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
        }
    };
    private String searchKeyword = null;
    private String sourceTag = null;

    public RealTimePresenter(HeadlineModel model, RealTimeView view) {
        super(model, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lastSortTimestamp = null;
        latestTimestamp = null;
    }

    public void loadData(final boolean refresh) {
        if (refresh) {
            view.showLoading();
            // A cursor of 0 makes the request below send null, which asks for the first page.
            lastSortTimestamp = 0L;
        } else {
            view.showLoadingFooter();
            view.hideNoMore();
        }
        // Cancelling first leaves at most one scheduled run, and only a non-empty success restarts
        // the cycle.
        stopAutoRefresh();
        // The cursor is sent only when positive, so a value of 1700 is sent as 1700 while 0
        // becomes null.
        InformationApiProvider.getNewStockApi()
                .getRecommendNewsList(ColumnCodeType.REALTIME.getType(), "", "com.example.app", AppServiceHelper.getInstance().getUserLevel(), 20
                        , "DOWN", lastSortTimestamp > 0 ? lastSortTimestamp : null, 1, AppServiceHelper.getInstance().getUserToken()
                        , "400", "1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {
                    @Override
                    protected void onSuccess(Object baseRsp) {
                        // HttpResultObserver is untyped, so the response is cast to the expected
                        // result type without a check.
                        handleResult((Result<List<RecommendInfo>>) baseRsp);
                    }

                    protected void handleResult(Result<List<RecommendInfo>> result) {
                        if (refresh) {
                            view.finishRefresh();
                        }

                        if (result != null && result.isNewSuccess() && result.data != null) {
                            if (result.data.size() > 0) {
                                List<RecommendInfo> addHeadDivider = result.data;
                                view.showContent();
                                // Both refresh and non-refresh calls replace the whole list here
                                // rather than append to it.
                                view.replaceData(result.data);
                                // For example, if 20 items come back and the last has
                                // sortTimestamp 1700, the next page is requested from 1700.
                                lastSortTimestamp = result.data.get(result.data.size() - 1).sortTimestamp;
                                // Starting the cycle only after data has arrived means an empty or
                                // failed load is never auto-refreshed.
                                startAutoRefresh();
                            } else {
                                // Outside a refresh, with a cursor set, an empty page keeps the
                                // current rows and only re-notifies.
                                if (!refresh && hasSortTimestamp()) {
                                    view.notifyDataChanged();
                                } else {
                                    view.showEmpty();
                                }
                            }
                        } else {
                            //数据异常
                            if (refresh) {
                                view.finishRefresh();
                            }
                            if (!refresh && hasSortTimestamp()) {
                                view.notifyDataChanged();
                            } else {
                                view.showEmpty();
                            }
                        }
                    }

                    @Override
                    protected void onFailed(RetrofitException retrofitException) {
                        super.onFailed(retrofitException);
                        if (refresh) {
                            view.finishRefresh();
                        }
                        // On failure outside a refresh the current rows stay if a cursor is set;
                        // otherwise the error view is shown.
                        if (!refresh && hasSortTimestamp()) {
                            view.notifyDataChanged();
                        } else {
                            view.showError();
                        }
                    }
                });
    }

    /**
     * True for 0 as well, so this is false only before the first load or after onDestroy.
     */
    private boolean hasSortTimestamp() {
        return lastSortTimestamp != null;
    }


    public void startAutoRefresh() {
        // Does not remove earlier posts, so callers stop the cycle first, as loadData does, to
        // avoid two runnables running in parallel.
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    public void stopAutoRefresh() {
        // Removes every pending post of refreshRunnable from the queue.
        handler.removeCallbacks(refreshRunnable);
    }

    private void refreshLatest() {
        // Kept so a failed refresh can put the paging cursor back.
        final Long previousSortTimestamp = lastSortTimestamp;
        lastSortTimestamp = 0L;
        InformationApiProvider.getNewStockApi()
                .getRecommendNewsList(ColumnCodeType.REALTIME.getType(), "", "com.example.app", AppServiceHelper.getInstance().getUserLevel(), 20
                        , "DOWN", null, 1, AppServiceHelper.getInstance().getUserToken()
                        , "400", "1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {
                    @Override
                    protected void onSuccess(Object baseRsp) {
                        handleResult((Result<List<RecommendInfo>>) baseRsp);
                    }

                    protected void handleResult(Result<List<RecommendInfo>> result) {
                        if (result != null && result.data != null && result.data != null && result.data.size() > 0) {

                            // The cursor moves to the end of the fresh first page, and the list is
                            // replaced. For example, 60 items shown after two loadMore calls
                            // shrink back to 20.
                            lastSortTimestamp = result.data.get(result.data.size() - 1).sortTimestamp;
                            view.replaceData(result.data);

                        } else {
                            // On an empty answer the rows stay and the cursor stays 0, so the next
                            // loadMore sends null and requests the first page.
                            view.notifyDataChanged();
                        }
                    }

                    @Override
                    protected void onFailed(RetrofitException retrofitException) {
                        super.onFailed(retrofitException);
                        // Restores the cursor so loadMore continues from where the list actually
                        // ends.
                        lastSortTimestamp = previousSortTimestamp;
                    }
                });

    }

    /**
     * Runs independently of the auto-refresh cycle, which keeps its schedule.
     */
    public void loadMore() {
        view.showLoadingFooter();
        view.hideNoMore();
        InformationApiProvider.getNewStockApi()
                .getRecommendNewsList(ColumnCodeType.REALTIME.getType(), "", "com.example.app", AppServiceHelper.getInstance().getUserLevel(), 20
                        , "DOWN", lastSortTimestamp > 0 ? lastSortTimestamp : null, 1, AppServiceHelper.getInstance().getUserToken()
                        , "400", "1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver() {
                    @Override
                    protected void onSuccess(Object baseRsp) {
                        handleResult((Result<List<RecommendInfo>>) baseRsp);
                    }

                    protected void handleResult(Result<List<RecommendInfo>> result) {
                        view.hideLoadingFooter();
                        if (result != null && result.data != null) {
                            // An empty page means the end of the feed; otherwise the page is
                            // appended and the cursor advances to its last item.
                            if (result.data == null || result.data.size() == 0) {
                                view.showNoMore();
                            } else {
                                view.appendData(result.data);
                                lastSortTimestamp = result.data.get(result.data.size() - 1).sortTimestamp;
                            }
                        }
                        // Runs after both outcomes, and also when the response or its data is
                        // null.
                        view.notifyDataChanged();
                    }

                    @Override
                    protected void onFailed(RetrofitException retrofitException) {
                        super.onFailed(retrofitException);
                        // The cursor is left unchanged, so the next loadMore asks for the same
                        // page again.
                        view.hideLoadingFooter();
                        view.notifyDataChanged();
                    }
                });
    }

}
