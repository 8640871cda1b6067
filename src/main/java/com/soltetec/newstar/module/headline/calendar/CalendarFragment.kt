/*
 * Hosts a ViewPager backed by CalendarPagerAdapter2, with a tab layout bound to it. onViewCreated
 * attaches the adapter to the pager before the tab layout takes its labels from the
 * calendar_titles array. The fragment registers itself as the pager's page-change listener, so
 * each page selection records a statistics event with the tab type.
 */
package com.soltetec.newstar.module.headline.calendar

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.nortevio.logutil.YtxLog
import com.soltetec.newstar.module.R
import com.soltetec.superstar.statistics.StatisticsAgent
import com.soltetec.uiframe.BaseVMFragment
import com.soltetec.uiframe.LifecycleViewModel
import kotlinx.android.synthetic.main.layout_fragment_calendar.*

class CalendarFragment : BaseVMFragment<LifecycleViewModel>(), ViewPager.OnPageChangeListener {

    private lateinit var headlinePageAdapter: CalendarPagerAdapter2

    override fun getLayoutResId(): Int = R.layout.layout_fragment_calendar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headlinePageAdapter = CalendarPagerAdapter2(context, childFragmentManager)
        calendar_view_page.adapter = headlinePageAdapter
        // Setting the limit to the page count keeps every page alive once created, so switching
        // tabs does not rebuild them.
        calendar_view_page.offscreenPageLimit = headlinePageAdapter.count
        calendar_view_page.addOnPageChangeListener(this)
        // The titles array is null when the fragment has no activity.
        calendar_tab_layout.setViewPager(calendar_view_page, activity?.resources?.getStringArray(R.array.calendar_titles))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // This runs on every scroll frame, so it logs the same index many times during one drag.
        YtxLog.debugWithTag("Txx", position.toString())
    }

    override fun onPageSelected(position: Int) {
        // Positions 0, 1 and 2 map to "data", "event" and "vacation", and any other index records
        // nothing.
        when (position) {
            0 -> {
                StatisticsAgent.trackEventWithParam("click_calendar_data_tab", "tab_type", "data")
            }
            1 -> {
                StatisticsAgent.trackEventWithParam("click_calendar_data_tab", "tab_type", "event")
            }
            2 -> {
                StatisticsAgent.trackEventWithParam("click_calendar_data_tab", "tab_type", "vacation")
            }
        }
    }


    companion object {
        /**
         * Returns a new instance with no arguments.
         */
        fun buildFragment(): Fragment {
            return CalendarFragment()
        }
    }
}
