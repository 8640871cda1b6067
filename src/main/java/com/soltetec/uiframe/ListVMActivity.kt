/*
 * Connects a paged ListViewModel to a RecyclerView driven by a BaseQuickAdapter. onCreate gets the
 * list view and adapter from subclass factories, routes the adapter's load-more trigger to
 * loadNext(true), and then observes the view model's page data, has-more flag and load state.
 * Subclasses react to load states through onStateChanged.
 */
package com.soltetec.uiframe

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class ListVMActivity<D, T : ListViewModel<D>> : BaseVMActivity<T>() {
    lateinit var adapter: BaseQuickAdapter<D, *>
    lateinit var recyclerView: RecyclerView

    abstract fun getListView(): RecyclerView

    abstract fun createAdapter(): BaseQuickAdapter<D, *>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // recyclerView must be assigned before the load-more listener below is registered against
        // it.
        recyclerView = getListView()
        adapter = createAdapter()
        adapter.setOnLoadMoreListener({ viewModel?.loadNext(true) }, recyclerView)
        viewModel?.liveData!!.observe(this, Observer { it ->
            it?.run {
                // An appended page is added only when the adapter already holds items, while a
                // non-append result replaces the whole list, so a refresh that returns 0 items
                // clears it.
                if (this.second) {
                    if (adapter.itemCount > 0)
                        adapter.addData(first)
                } else {
                    adapter.setNewData(first)
                }
            }
        })

        viewModel?.hasMore!!.observe(this, Observer {
            it?.run {
                // false calls loadMoreEnd to mark that no pages remain; true calls
                // loadMoreComplete to finish the current load so scrolling can trigger the next
                // page.
                if (!it) {
                    adapter.loadMoreEnd()
                } else
                    adapter.loadMoreComplete()
            }
        })
        viewModel?.state!!.observe(this, Observer {
            when (it) {
                ListViewModel.STATE_LOADING,
                ListViewModel.STATE_EMPTY,
                ListViewModel.STATE_ERROR,
                ListViewModel.STATE_SUCC,
                ListViewModel.STATE_ERROR_APPEND,
                ListViewModel.STATE_LOADING_APPEND -> {
                }
            }
            // Null states are skipped, and every non-null state is passed to onStateChanged,
            // including values outside the listed constants.
            it?.run {
                onStateChanged(it)
            }
        })
    }


    /**
     * 状态变更回调
     */
    open fun onStateChanged(state: Int) {

    }
}
