package com.soltetec.newstar.module.live.previous

import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.view.MvpView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The previous videos' page as its presenter drives it: the list, its pull-to-refresh and the
 * empty, error, progress and content states.
 */
interface IPreVideoFragmentView : MvpView {
    val recyclerView: RecyclerView
    val smartRefreshLayout: SmartRefreshLayout

    fun showEmptyView()
    fun showErrorView()
    fun showProgress()
    fun showContent()
}
