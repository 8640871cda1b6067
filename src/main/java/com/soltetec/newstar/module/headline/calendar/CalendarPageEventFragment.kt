/*
 * Displays the calendar events for one date as a refreshable list. The date and a position come in
 * through arguments set by buildFragment. Loading starts the first time the page becomes visible,
 * and again on pull-to-refresh, a tap on the error view, or matching EventBus events. Each load
 * pairs checkVisible, which shows the progress view and asks the view model for the date, with
 * observeData, which re-attaches a single observer to the view model's live data and shows either
 * the list or the empty state. The fragment stays registered on the default EventBus from onCreate
 * until onDestroy.
 */
package com.soltetec.newstar.module.headline.calendar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.util.getCalendarEvent
import com.soltetec.uiframe.BaseVMFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.layout_fragment_event_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CalendarPageEventFragment : BaseVMFragment<CalendarPageEventVM>() {
    private var adapterPageData: CalendarPageEventListAdapter? = null
    /**
     * Index of this page in the list returned by getCalendarEvent, used to work out dateSelect
     * again when a page event arrives.
     */
    private var positionSelect:Int = 0
    private var dateSelect:String = ""
    companion object{
        /**
         * Stores the date under "key" and the position under "position", the keys onCreate reads
         * back.
         */
        fun buildFragment(
           date: String, position:Int
        ): Fragment {
            return CalendarPageEventFragment().apply {
                arguments = Bundle().apply {
                    putString("key", date)
                    putInt("position", position)
                }
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.layout_fragment_event_page
    override fun onUserVisible(firstVisible: Boolean) {
        super.onUserVisible(firstVisible)
        // Only the first visible call starts a load; later visibility changes keep the data
        // already shown.
        if (firstVisible) {
            checkVisible()
            observeData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        arguments?.let {
            dateSelect = it.getString("key")
            positionSelect = it.getInt("position")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        observeData()
    }

    private fun checkVisible() {

        showLoading()
        viewModel?.loadData(dateSelect)


    }

    private fun observeData() {
        if (view == null) return
        finishRefresh3()
        // Removing earlier observers first stops repeated calls from onResume, refresh or events
        // from stacking observers that would each rebind the adapter.
        viewModel?.liveData?.removeObservers(viewLifecycleOwner)
        viewModel?.liveData?.observe(viewLifecycleOwner, Observer {
            // A null value leaves the current view state unchanged; an empty list shows the empty
            // state instead of the list.
            if (it == null) {
                return@Observer
            }
            if (it.isEmpty()) {
                showEmpty3()
            } else {
                adapterPageData?.replaceData(it)
                showContent3()
            }
        })

    }

    private fun initView() {
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                checkVisible()
                observeData()
            }
        })
        // initView runs from onViewCreated, so the fragment is attached and context is present
        // here.
        adapterPageData = CalendarPageEventListAdapter(context!!)
        adapterPageData?.setEnableLoadMore(true)
        adapterPageData?.setLoadMoreView(NBLoadMoreView())
        recycler_view.adapter=adapterPageData
        recycler_view.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                checkVisible()
                observeData()
            }

            override fun onEmptyClick() {
            }

        })

    }

    private fun showContent3(){
        (progress_content?.showContent())
    }
    private fun showLoading(){
        progress_content?.showProgress()
    }
    private fun finishRefresh3(){
        refresh_layout?.takeIf {
            it.isRefreshing
        }?.finishRefresh()
    }
    private fun showEmpty3(){
        progress_content?.showEmpty()
    }
    private fun showError3(){
        progress_content?.showError()
    }

    @Subscribe
    fun dataStatus(event: CalendarEvent) {
        // EVENT switches to the error view and EVENT_PAGE reloads with a fresh date; the two
        // checks are independent, and any other value does nothing.
        if (event.result === EventType.EVENT) {
            showError3()
        }
        if (event.result ===EventType.EVENT_PAGE){
            // Takes the text before the first "|" in this page's entry as the new date.
            dateSelect = getCalendarEvent()[positionSelect].split("|")[0]
            checkVisible()
            observeData()
        }

    }

    @Subscribe
    fun refreshData(event: CalendarStub) {
        // Passing true reruns the first-visibility path, so the page reloads and re-observes even
        // when it is already shown.
        onUserVisible(true)
    }
}
