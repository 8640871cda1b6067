/*
 * A fragment that shows the calendar list for one date. It reads a date and position from its
 * arguments, asks the view model to load that date, and observes the view model's live data to
 * fill the adapter or show an empty state. Loading (checkVisible) and observing (observeData) are
 * called together when the page becomes visible, on pull-to-refresh, on error retry and on
 * EventBus events. The EventBus registration spans onCreate to onDestroy.
 */
package com.soltetec.newstar.module.headline.calendar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.util.getCalendarData
import com.soltetec.uiframe.BaseVMFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.layout_fragment_calendar_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CalendarPageDataFragment : BaseVMFragment<CalendarPageDataVM>() {

    private var adapterPageData: CalendarPageDataListAdapter? = null
    private var dateSelect: String = ""
    private var positionSelect: Int = 0

    companion object {
        /**
         * Stores the date under "key" and the position under "position", the two keys that
         * onCreate reads back.
         */
        fun buildFragment(date: String, position: Int): Fragment {
            val bundle = Bundle().apply {
                putString("key", date)
                putInt("position", position)
            }
            return CalendarPageDataFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_fragment_calendar_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the subscribers below also receive
        // events while no view exists.
        EventBus.getDefault().register(this)
        arguments?.let {
            // The !! throws if the arguments lack "key"; buildFragment always sets it.
            dateSelect = it.getString("key")!!
            positionSelect = it.getInt("position")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // Loading and observing run only when the page becomes visible, not when it is hidden.
        if (isVisible) {
            checkVisible()
            observeData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Starts the load as soon as the view exists; onResume then attaches the observer that
        // receives the result.
        checkVisible()

    }

    override fun onResume() {
        super.onResume()
        observeData()
    }

    /**
     * Shows the progress state, then requests data for dateSelect. The result comes only through
     * liveData, so callers pair this with observeData.
     */
    private fun checkVisible() {
        showProgress2()
        viewModel?.loadData(dateSelect)
    }

    private fun observeData() {
        // Ends any running pull-to-refresh animation at once, before new data arrives.
        finishRefresh2()
        // viewLifecycleOwner throws when there is no view, so observing stops here after
        // onDestroyView.
        if (view == null) return
        viewModel?.let {
            // The observer of an earlier call is removed first, so one observer, tied to
            // viewLifecycleOwner, is left.
            it.liveData?.removeObservers(viewLifecycleOwner)
            it.liveData?.observe(viewLifecycleOwner, Observer {
                // A null value leaves the current state, such as the progress view, as it is; an
                // empty list shows the empty view.
                if (it != null) {
                    if (it.isEmpty()) showEmpty2() else {
                        adapterPageData?.replaceData(it)
                        showContent2()
                    }
                }

            })
        }
    }

    private fun initView() {
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                checkVisible()  //刷新的时候数据源需要更新
                observeData()
            }
        })

        adapterPageData = CalendarPageDataListAdapter(context!!)
        adapterPageData?.let {
            it.setEnableLoadMore(true)
            it.setLoadMoreView(NBLoadMoreView())
        }
        recycler_view.adapter = adapterPageData
        recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        progress_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                checkVisible()
                observeData()
            }

            override fun onEmptyClick() {

            }
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 展示数据
     *
     */
    private fun showContent2() {
        progress_content?.showContent()
    }

    /**
     * 空数据的展示
     */
    private fun showEmpty2() {
        progress_content?.showEmpty()
    }

    /**
     * 展示错误
     */
    private fun showError2() {
        progress_content?.showError()
    }

    /**
     * 展示进度
     */
    private fun showProgress2() {
        progress_content?.showProgress()
    }

    private fun finishRefresh2(){
        // The synthetic view is null once the view is destroyed, and observeData calls this before
        // its own view check.
        if (refresh_layout != null && refresh_layout.isRefreshing ) refresh_layout.finishRefresh()
    }


    @Subscribe
    fun dataStatus(event: CalendarEvent) {
        // A DATA event switches this page to the error view.
        if (event.result == EventType.DATA) {
            showError2()
        }
        if (event.result == EventType.DATA_PAGE) {
            // Re-reads this page's date from the shared calendar list at positionSelect, keeping
            // the text before the first "|". For example, "x|y" yields "x".
            dateSelect = getCalendarData()[positionSelect].split("|")[0]
            checkVisible()
            observeData()
        }
    }


    @Subscribe
    fun refreshData(event: CalendarStub) {
        // A CalendarStub event reruns the becoming-visible path, which loads and then observes.
        onUserVisible(true)
    }
}
