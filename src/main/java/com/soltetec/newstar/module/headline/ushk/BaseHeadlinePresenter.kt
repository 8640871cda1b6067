/*
 * Loads one column's news list for a fragment and pages through it with a time cursor. loadNews
 * asks the model for the first page by passing 0L. loadMoreNews passes endPublishTime, which holds
 * the sortTimestamp of the last item received so far. Whether endPublishTime is set decides
 * whether an empty or failed first-page load calls clearNews or shows the empty or error state.
 * loadMoreNews must run only after loadNews has delivered a non-empty list, because it
 * force-unwraps that cursor.
 */
package com.soltetec.newstar.module.headline.ushk

import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.retrofitadapter2.exception.RetrofitException
import com.quarinex.appframework.LazyFragmentPresenter
import com.soltetec.newstar.module.headline.base.BaseNewsModel
import com.soltetec.newstar.module.headline.data.StockNews

class BaseHeadlinePresenter(model: BaseNewsModel?, view: BaseHeadlineFragment?)
    : LazyFragmentPresenter<BaseNewsModel, BaseHeadlineFragment>(model, view) {

    /**
     * 1*60*1000 = 60000 milliseconds, one minute.
     */
    private val timeInterval = 1*60*1000
    var columnCode: String? = null
    // 最后一条资讯的时间戳，用于加载更多
    private var endPublishTime: Long? = null
    /**
     * Wall-clock milliseconds when the fragment last became invisible; starts at construction time
     * and is updated in onUserInvisible.
     */
    private var lastInvisibleTime = System.currentTimeMillis()

    override fun onUserInvisible() {
        super.onUserInvisible()
        lastInvisibleTime = System.currentTimeMillis()
    }

    fun loadNews(isRefresh: Boolean) {
        // The load progress is shown only for a non-refresh load.
        if (!isRefresh) {
            view.showLoadProgress()
        }
        // A cursor of 0L requests the first page; columnCode is passed as is, even when null.
        model.loadNewsData(columnCode, 0L).subscribe(object : HttpResultObserver<List<StockNews>?>() {

            override fun onSuccess(news: List<StockNews>?) {
                view.noShowNoMore()
                if (news == null || news.isEmpty()) {
                    // An empty reply clears the view if an earlier page was loaded, and shows the
                    // empty state otherwise.
                    if (hasLoadedNews()) {
                        view.clearNews()
                    } else {
                        view.showEmpty()
                    }
                    return
                }

                view.showContent()
                view.showNews(news)

                // The last item becomes the paging cursor; with 20 items that is
                // news[19].sortTimestamp.
                endPublishTime = news[news.size - 1].sortTimestamp
            }

            override fun onFailed(exception: RetrofitException?) {
                super.onFailed(exception)
                view.noShowNoMore()
                if (hasLoadedNews()) {
                    view.clearNews()
                } else {
                    view.showError()
                }
            }
        })

    }

    fun loadMoreNews() {
        view.showLoading()
        view.hideNoMore()

        // Throws NullPointerException if no non-empty page has arrived since the presenter was
        // built.
        model.loadNewsData(columnCode, endPublishTime!!).subscribe(object : HttpResultObserver<List<StockNews>?>() {

            override fun onSuccess(news: List<StockNews>?) {
                view.stopLoading()
                view.clearNews()
                // An empty page shows the no-more state and leaves the cursor unchanged, so a
                // later call repeats the same request.
                if (news == null || news.isEmpty()) {
                    view.showNoMore()
                    return
                }

                view.addMore(news)

                endPublishTime = news[news.size - 1].sortTimestamp
            }

            override fun onFailed(exception: RetrofitException?) {
                super.onFailed(exception)
                view.stopLoading()
                view.clearNews()
            }
        })
    }

    /**
     * Becomes true once a page with at least one item has set the cursor.
     */
    private fun hasLoadedNews() : Boolean{
        return endPublishTime!=null
    }
}
