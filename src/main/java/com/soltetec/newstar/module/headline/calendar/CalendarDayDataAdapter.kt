/*
 * Supplies a ViewPager with one fragment per date title and builds a custom tab view for each
 * title. Each title is a "date|week" string. getItem passes only the date part, with the position,
 * to a fragment whose kind follows the stored pageType. getTabView splits the date further into
 * its fields. setTitle swaps the title array and posts a CalendarEvent on the default EventBus.
 */
package com.soltetec.newstar.module.headline.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.soltetec.newstar.module.R
import org.greenrobot.eventbus.EventBus

class CalendarDayDataAdapter(var context: Context, var pageType: String, var fm: FragmentManager, var titles: Array<String>) : FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment = when {
        // Only the text before the first "|" reaches the fragment, so a title "Y-3-1|Mon" passes
        // "Y-3-1".
        pageType == EventType.DATA_PAGE.value -> CalendarPageDataFragment.buildFragment(titles[position].split("|")[0], position)
        pageType == EventType.EVENT_PAGE.value -> CalendarPageEventFragment.buildFragment(titles[position].split("|")[0], position)
        else -> CalendarPageHolidayFragment.buildFragment(titles[position].split("|")[0], position)
    }


    /**
     * The event kind comes from the pageType argument, not from the stored field, and the new
     * array feeds getCount, getItem and getTabView.
     */
    fun setTitle(pageType: String, titles: Array<String>) {
        this.titles = titles
        val event = when {
            pageType == EventType.DATA_PAGE.value -> {
                CalendarEvent(EventType.NOTIFY_TAB_DATA)
            }
            pageType == EventType.EVENT_PAGE.value -> {
                CalendarEvent(EventType.NOTIFY_TAB_EVENT)
            }
            else -> {
                CalendarEvent(EventType.NOTIFY_TAB_HOLIDAY)
            }
        }
        EventBus.getDefault().post(event)
    }

    /**
     * The count follows whatever array setTitle last stored.
     */
    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    // Titles have the form "yyyy-M-d|week"; the month is shown only on the first day of a month or on today
    fun getTabView(position: Int): View {
        val title = titles[position]
        val tabView = LayoutInflater.from(context).inflate(R.layout.layout_calendar_item, null, false)
        val month = tabView.findViewById<TextView>(R.id.month)
        val day = tabView.findViewById<TextView>(R.id.day)
        val week = tabView.findViewById<TextView>(R.id.week)

        // The month is the middle date field plus a slash, so "Y-3-1|Mon" shows "3/".
        month.text = "${title.split("|")[0].split("-")[1]}/"
        // This is a string comparison, so a day written as "01" does not show the month.
        month.visibility = if (title.split("|")[0].split("-")[2] == "1" || title.split("|")[1] == "今天") View.VISIBLE else View.GONE
        day.text = title.split("|")[0].split("-")[2]
        week.text = title.split("|")[1]
        return tabView
    }
}
