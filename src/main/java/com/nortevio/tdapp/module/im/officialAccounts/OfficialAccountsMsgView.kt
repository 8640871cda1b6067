package com.nortevio.tdapp.module.im.officialAccounts

import com.nortevio.mvp.framework.view.MvpView
import com.sina.ggt.httpprovider.data.me.message.ApplicationListInfo

/** An official account's article list, paged. */
interface OfficialAccountsMsgView : MvpView {
    fun showProgress()

    fun hideProgress()

    fun showContent()

    fun showEmpty()

    fun showError()

    /** The first page. */
    fun setData(data: List<ApplicationListInfo>)

    /** A later page, after the ones shown. */
    fun addData(data: List<ApplicationListInfo>)

    /** True once the list has reached its end (the last page was short, or a later page failed). */
    fun setHasMore(end: Boolean)
}
