/*
 * Loads a column's news page by page and drives the view's progress, content, empty and error
 * states. loadData builds a fresh subscriber for each request and passes the current cursor to the
 * model. The first result replaces the list and later results are appended, with the cursor moving
 * to the last item each time. refreshData clears the cursor, and onDestroy disposes any request
 * still in flight.
 */
package com.nortevio.tdapp.module.im.officialAccounts

import android.text.TextUtils
import com.nortevio.tdapp.http.data.TdResult
import com.nortevio.tdapp.module.framework.NBActivityPresenter
import com.sina.ggt.httpprovider.data.me.message.ApplicationListInfo
import com.belromex.loginprovider.http.NBSubscriber
import com.belromex.loginprovider.http.NBException
import io.reactivex.observers.DisposableObserver

class OfficialAccountsMsgPresenter(val columnCode: String, view: OfficialAccountsMsgView) :
    NBActivityPresenter<OfficialAccountsMsgModel, OfficialAccountsMsgView>(OfficialAccountsMsgModel(), view) {
    private var subscriber: NBSubscriber<TdResult<List<ApplicationListInfo>>>? = null
    /**
     * Paging cursor: empty before the first page and after refreshData, otherwise the showTime of
     * the last item received.
     */
    private var sortTimestamp = ""

    fun refreshData() {
        sortTimestamp = ""
        loadData(true)
    }

    fun loadData(isRefresh: Boolean) {
        // Disposing the previous request first stops an older response from setting data or moving
        // the cursor once a newer request has started.
        unSubscribe(subscriber)

        // Progress appears only for a non-refresh load with no cursor, such as the initial load.
        // refreshData passes true, so it does not show it.
        if (!isRefresh && TextUtils.isEmpty(sortTimestamp)) {
            view.showProgress()
        }

        subscriber = object : NBSubscriber<TdResult<List<ApplicationListInfo>>>() {
            override fun onNext(resultNews: TdResult<List<ApplicationListInfo>>) {
                onResult(resultNews)
            }

            fun onResult(result: TdResult<List<ApplicationListInfo>>) {
                view.hideProgress()


                if (result.isNewSuccess && result.data?.isNotEmpty() == true) {
                    view.showContent()

                    // An empty cursor means this is the first page, so the list is replaced rather
                    // than extended.
                    if (TextUtils.isEmpty(sortTimestamp)) {
                        view.setData(result.data!!)
                    } else {
                        view.addData(result.data!!)
                    }

                    // The last item's showTime becomes the cursor for the next loadData(false)
                    // call.
                    sortTimestamp =  result.data!![result.data!!.size - 1].showTime

                    view.setHasMore(result.data!!.size < 20)

                } else {
                    // An empty or failed result on the first page shows the empty state. On later
                    // pages the loaded list stays as it is.
                    if (TextUtils.isEmpty(sortTimestamp)) {
                        view.showEmpty()
                    } else {
                        view.setHasMore(true)
                    }
                }
            }

            override fun onRequestError(e1: NBException?) {
                super.onRequestError(e1)
                view.hideProgress()

                // A failure on the first page shows the error state. On later pages the list
                // already shown stays on screen.
                if (TextUtils.isEmpty(sortTimestamp)) {
                    view.showError()
                } else {
                    view.setHasMore(true)
                }
            }
        }

        model.getOfficialDetailList(columnCode,sortTimestamp).subscribe(subscriber as NBSubscriber<TdResult<List<ApplicationListInfo>>>)
    }

    override fun onDestroy() {
        super.onDestroy()
        unSubscribe(subscriber)
    }

    /**
     * dispose is skipped when there is no subscriber or when it is already disposed.
     */
    private fun unSubscribe(subscription: DisposableObserver<*>?) {
        if (subscription != null && !subscription.isDisposed) {
            subscription.dispose()
        }
    }
}
