/*
 * Shows a strip of day tabs linked to a ViewPager of day pages for one page type (data, event or
 * holiday), which it reads from its arguments. Tab 15 starts selected, and a tab listener restyles
 * tabs as the user switches between them. Tapping the calendar row opens a date picker. The picked
 * date becomes an array of labelled day strings, which goes to the setter for this page type and
 * to the adapter. The fragment listens on EventBus from onCreate to onDestroy. A NOTIFY_TAB_*
 * event rewrites every tab from that array, reselects tab 15 and posts the matching page event.
 */
package com.soltetec.newstar.module.headline.calendar

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.util.CalendarUtils
import com.soltetec.newstar.module.headline.util.DateUtils
import com.soltetec.newstar.module.headline.util.setCalendarData
import com.soltetec.newstar.module.headline.util.setCalendarEvent
import com.soltetec.newstar.module.headline.util.setCalendarHoliday
import com.soltetec.uiframe.BaseVMFragment
import com.soltetec.uiframe.LifecycleViewModel
import kotlinx.android.synthetic.main.layout_calendar_page_date.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.textColor

class CalendarDataFragment : BaseVMFragment<LifecycleViewModel>() {


    companion object {
        /**
         * Stores pageType under the "pageType" key, which onCreate reads back with arguments!!, so
         * creating the fragment any other way makes onCreate throw.
         */
        fun buildFragment(pageType: String): Fragment {
            val fragment = CalendarDataFragment()
            val bundle = Bundle()
            bundle.putString("pageType", pageType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Computed on each access, so every new instance gets the date range around the current day.
         */
        val titles get() = CalendarUtils.getDateRangeAroundToday()
    }

    private lateinit var pageType: String
    private lateinit var adapterDay: CalendarDayDataAdapter
    /**
     * Assigned only in the date picker callback, so it stays uninitialised until the user picks a
     * date.
     */
    private lateinit var dates: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription outlives the view, which is why notify reaches the tab layout only
        // through a null-safe call.
        EventBus.getDefault().register(this)
        pageType = arguments!!.getString("pageType")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_calendar_page_date
    }

    override fun onUserVisible(firstVisible: Boolean) {
        super.onUserVisible(firstVisible)
            // Posts a CalendarStub each time this page becomes visible, including the first time.
            EventBus.getDefault().post(CalendarStub())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs pageType from onCreate; it must run before any date is picked because the picker
        // callback uses adapterDay.
        initTabVp()
        initNativeCalendar()
    }

    private fun initNativeCalendar() {
        // Starts as today and is then overwritten with the last picked date, so the next picker
        // opens on that date.
        var date = DateUtils.formatYmd(System.currentTimeMillis())
        rl_calendar.setOnClickListener {
            // The picker's month is zero-based, so month 2 with day 5 becomes the unpadded text
            // "<year>-3-5". The initial values split date on "-" and subtract 1 from the month.
            DatePickerDialog(context, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                date =
                    "${year}-${month + 1}-${dayOfMonth}"
                dates = CalendarUtils.getFtDayByTime(date)
                // Any pageType that is neither DATA_PAGE nor EVENT_PAGE falls through to the
                // holiday setter.
                when {
                    pageType == EventType.DATA_PAGE.value -> {
                        setCalendarData(dates)
                    }
                    pageType == EventType.EVENT_PAGE.value -> {
                        setCalendarEvent(dates)
                    }
                    else -> {
                        setCalendarHoliday(dates)
                    }
                }
                adapterDay.setTitle(pageType, dates)

            }, date.split("-")[0].toInt(), date.split("-")[1].toInt() - 1, date.split("-")[2].toInt()).show()
        }
    }

    @Subscribe
    public fun notify(event: CalendarEvent) {
        // dates is set only when a date is picked here, just before setTitle posts NOTIFY_TAB_*, so
        // an event reaching a page where no date was picked comes from another page: it is ignored.
        if (!::dates.isInitialized) return
        // The three branches differ only in which page event they post after restyling.
        if (event.result == EventType.NOTIFY_TAB_DATA) {
            day_tab_layout?.let {
                for (i in 0 until it.tabCount) {
                    val tabAt = it.getTabAt(i)
                    // Every tab first gets the unselected style with text from dates. Tab 15, the
                    // one selected in initTabVp, is then restyled as selected and selected.
                    applyTabStyle(tabAt, dates)
                    if (tabAt != null && tabAt.position == 15) {
                        selectTab(tabAt, dates)
                        tabAt.select()
                    }
                }
            }
            EventBus.getDefault().post(CalendarEvent(EventType.DATA_PAGE))
        }

        if (event.result == EventType.NOTIFY_TAB_EVENT) {
            day_tab_layout?.let {
                for (i in 0 until it.tabCount) {
                    val tabAt = it.getTabAt(i)
                    applyTabStyle(tabAt, dates)
                    if (tabAt != null && tabAt.position == 15) {
                        selectTab(tabAt, dates)
                        tabAt.select()
                    }
                }
            }
            EventBus.getDefault().post(CalendarEvent(EventType.EVENT_PAGE))
        }

        if (event.result == EventType.NOTIFY_TAB_HOLIDAY) {
            day_tab_layout?.let {
                for (i in 0 until it.tabCount) {
                    val tabAt = it.getTabAt(i)
                    applyTabStyle(tabAt, dates)
                    if (tabAt != null && tabAt.position == 15) {
                        selectTab(tabAt, dates)
                        tabAt.select()
                    }
                }
            }
            EventBus.getDefault().post(CalendarEvent(EventType.HOLIDAY_PAGE))
        }
    }

    private fun initTabVp() {
        // Each call to titles builds a fresh range around the current day, so a rebuilt view
        // starts from the new date.
        adapterDay = CalendarDayDataAdapter(context!!, pageType, childFragmentManager, titles)
        day_view_page.adapter = adapterDay
        day_view_page.offscreenPageLimit = 3
        day_tab_layout.setupWithViewPager(day_view_page)
        day_tab_layout.let {
            for (i in 0 until it.tabCount) {
                day_tab_layout.getTabAt(i)?.let {
                    // The styling methods look up month, day and week only inside customView, so
                    // without these views they change nothing.
                    it.customView = adapterDay.getTabView(i)
                }
            }
        }
        val tabAt = day_tab_layout.getTabAt(15)
        // The listener is added only afterwards, so the starting tab is styled by hand here.
        selectTab(tabAt, null)
        tabAt?.select()
        day_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Passing null keeps the tab's text and changes only its background, colours and
                // month visibility.
                applyTabStyle(tab, null)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTab(tab, null)
            }
        })
    }

    // Unselected style; the first day of a month and today stay highlighted
    private fun applyTabStyle(tab: TabLayout.Tab?, ss: Array<String>?) {
        tab?.customView?.background = null
        val month = tab?.customView?.findViewById<TextView>(R.id.month)
        val day = tab?.customView?.findViewById<TextView>(R.id.day)
        val week = tab?.customView?.findViewById<TextView>(R.id.week)
        ss?.let {
            // Each entry is read as "Y-M-D|label": tab n shows "M/" from entry n, then D, then the
            // label. dates therefore needs at least tabCount entries.
            var s = ss[tab!!.position]
            month?.text = s.split("|")[0].split("-")[1] + "/"
            day?.text = s.split("|")[0].split("-")[2]
            week?.text = s.split("|")[1]
        }
        var visibility = View.VISIBLE
        // The checks are exact text matches, so the month shows only when the day text is exactly
        // "1" or the label is exactly "今天". A zero-padded "01" does not match.
        if (day?.text == "1" || week?.text == "今天") {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        month?.visibility = visibility
        if (day?.text == "1" || week?.text == "今天") {
            month?.textColor = Color.parseColor("#A88460")
            day?.textColor = Color.parseColor("#A88460")
            week?.textColor = Color.parseColor("#A88460")
        } else {
            month?.textColor = Color.parseColor("#121C32")
            day?.textColor = Color.parseColor("#121C32")
            week?.textColor = Color.parseColor("#121C32")
        }
    }

    private fun selectTab(tab: TabLayout.Tab?, ss: Array<String>?) {
        tab?.customView?.background = context?.resources?.getDrawable(R.drawable.item_calendar_bg)
        val month = tab?.customView?.findViewById<TextView>(R.id.month)
        val day = tab?.customView?.findViewById<TextView>(R.id.day)
        val week = tab?.customView?.findViewById<TextView>(R.id.week)
        ss?.let {
            // Unlike applyTabStyle, this leaves the week text as it was.
            var s = ss!![tab!!.position]

            month?.text = s.split("|")[0].split("-")[1] + "/"
            day?.text = s.split("|")[0].split("-")[2]
            month?.textColor = Color.parseColor("#A88460")
        }
        month?.visibility = View.VISIBLE
        month?.textColor = Color.parseColor("#A88460")
        day?.textColor = Color.parseColor("#A88460")
        week?.textColor = Color.parseColor("#A88460")
        // Moves the pager to the selected tab. A null tab throws here, after the earlier null-safe
        // calls have done nothing.
        day_view_page.currentItem = tab!!.position
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
