/*
 * Connects a paged RecyclerView to a ListViewModel. Subclasses supply the adapter and the list
 * view. Scrolling to the end asks the view model for the next page, and three view-model streams
 * drive the adapter's data, its load-more footer and the onStateChanged hook. The observers are
 * tied to viewLifecycleOwner, so they are registered again each time the view is created.
 */
package com.soltetec.uiframe

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * ListFragment  分页加载
 */
abstract class ListVMFragment<D, T : ListViewModel<D>> : BaseVMFragment<T>() {

    lateinit var adapter: BaseQuickAdapter<D, *>

    lateinit var recyclerView: RecyclerView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = createAdapter()
        recyclerView = getListView()

        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                viewModel?.loadNext(true)
            }
        }, recyclerView)

        viewModel?.liveData!!.observe(viewLifecycleOwner, Observer<Pair<List<D>, Boolean>?> {
            it?.apply {
                // A true flag marks a page to append, but a page that arrives while the adapter is
                // still empty is dropped; a false flag replaces the whole list.
                if (it.second) {// pager
                    if (adapter.itemCount > 0) adapter.addData(it.first)
                } else {
                    adapter.setNewData(it.first)
                }
            }
        })

        viewModel?.hasMore!!.observe(viewLifecycleOwner, Observer<Boolean> {
            it?.apply {
                // False means there are no further pages, so the footer shows the end; true
                // finishes the current load so another can be requested.
                if (!it) adapter.loadMoreEnd()
                else adapter.loadMoreComplete()
            }
        })

        viewModel?.state!!.observe(viewLifecycleOwner, Observer<Int?> {
            when (it) {
                ListViewModel.STATE_SUCC -> {

                }
                ListViewModel.STATE_EMPTY -> {

                }
                ListViewModel.STATE_ERROR -> {

                }
                ListViewModel.STATE_ERROR_APPEND -> {

                }
                ListViewModel.STATE_LOADING -> {

                }
            }
            // Null states are not passed on to subclasses.
            it?.apply {
                onStateChanged(it)
            }
        })

    }

    abstract fun createAdapter(): BaseQuickAdapter<D, *>

    abstract fun getListView(): RecyclerView

    open fun onStateChanged(state: Int) {}
}
