/*
 * Shows one page of holiday entries for a calendar date in a pull-to-refresh list, and switches a
 * progress container between loading, empty, error and content states. buildFragment passes the
 * date and page position in as arguments. checkVisible asks the view model to load that date.
 * observeData re-attaches a single observer to the view model's live data, which fills the adapter
 * or shows the empty state. Between onCreate and onDestroy the fragment also listens on the
 * default EventBus, where a HOLIDAY result shows the error state, a HOLIDAY_PAGE result picks a
 * new date from the page position and reloads, and a CalendarStub event reruns the first-visible
 * load.
 */
package com.soltetec.newstar.module.headline.calendar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.data.CalendarHolidayBean
import com.soltetec.newstar.module.headline.util.getCalendarHoliday
import com.soltetec.uiframe.BaseVMFragment
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.layout_fragment_holiday_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CalendarPageHolidayFragment : BaseVMFragment<CalendarPageHolidayVM>() {

    private var adapterPageData: CalendarPageHolidayListAdapter? = null

    /**
     * Index into the list from getCalendarHoliday, used to pick a new date when a HOLIDAY_PAGE
     * event arrives.
     */
    private var positionSelect: Int = 0

    /**
     * Date sent to loadData: replaced from the arguments in onCreate, then from the holiday list
     * on HOLIDAY_PAGE events.
     */
    private var dateSelect: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.layout_fragment_holiday_page;
    }

    override fun onUserVisible(isFirstVisible: Boolean) {
        super.onUserVisible(isFirstVisible)
        // Loading happens only on the first visibility, so a page shown again keeps its data until
        // a refresh or an event reloads it.
        if (isFirstVisible) {
            checkVisible()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        arguments?.let { it ->
            dateSelect = it.getString("key")!!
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
        // Observing here rebinds to the current viewLifecycleOwner on every resume.
        observeData()
    }

    private fun checkVisible() {
        showLoading()
        viewModel?.loadData(dateSelect)
    }

    private fun observeData() {
        // Any pull-to-refresh spinner stops as soon as observing starts, before data arrives.
        finishRefresh()
        // Earlier observers are removed first so that repeated calls do not stack callbacks that
        // would each replace the adapter data.
        viewModel?.liveData?.removeObservers(viewLifecycleOwner)
        viewModel?.liveData?.observe(viewLifecycleOwner, Observer<List<CalendarHolidayBean>> { it ->
            if (it == null) return@Observer

            // A non-null empty list shows the empty state, while null emissions leave the current
            // state unchanged.
            if (it.isNullOrEmpty()) {
                showEmpty()
            } else {
                adapterPageData?.replaceData(it)
                showContent()
            }
        })

    }

    private fun initView() {


        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setRefreshHeader(HeaderRefreshView(context))
        refresh_layout.setOnRefreshListener {
            checkVisible()
            observeData()
        }

        adapterPageData = CalendarPageHolidayListAdapter(context!!)
        //init load more
        adapterPageData?.setEnableLoadMore(true)
        adapterPageData?.setLoadMoreView(NBLoadMoreView())
        recycler_view.adapter = adapterPageData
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

    private fun showContent() {
        progress_content?.showContent()
    }

    private fun showEmpty() {
        progress_content?.showEmpty()
    }

    private fun showError() {
        progress_content?.showError()
    }

    private fun showLoading() {
        progress_content?.showProgress()
    }

    private fun finishRefresh() {
        if (refresh_layout != null && refresh_layout.isRefreshing)
            refresh_layout?.finishRefresh()
    }

    @Subscribe
    fun dataStatus(event: CalendarEvent) {
        if (event.result == EventType.HOLIDAY) {
            showError()
        }
        if (event.result == EventType.HOLIDAY_PAGE) {
            // The entry at positionSelect is split on "|", and its first part becomes the date to
            // load.
            dateSelect = getCalendarHoliday()[positionSelect].split("|").get(0)
            checkVisible()
            // observeData needs viewLifecycleOwner, which exists only while the view does, hence
            // the view check.
            if (view != null) observeData()
        }
    }

    /**
     * 刷新页面
     */
    @Subscribe
    fun refreshData(event: CalendarStub) {
        // Passing true reruns the first-visible path, which shows loading and calls loadData
        // again.
        onUserVisible(true)
    }


    companion object {
        /**
         * Stores the date under "key" and the position under "position", which onCreate reads
         * back.
         */
        fun buildFragment(date: String, position: Int): Fragment {
            val fragment = CalendarPageHolidayFragment()
            val bundle = Bundle()
            bundle.putString("key", date)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
