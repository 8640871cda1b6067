/*
 * Lays out a six-week month grid of pooled cells: the last days of the previous month, the month
 * itself, then the first days of the next. Construction and each forward or backward move refill
 * items from firstDayOfMonth, and updateSelected turns a day number into a grid index and date.
 * The companion groups this month's page with its two neighbours over one shared pool.
 */
package com.soltetec.newstar.module.wiget.calendar

import android.graphics.Bitmap
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmStatic

class CalendarPage(var firstDayOfMonth: Date) {

    var items = mutableListOf<CalendarItem>()
    /**
     * Six rows of seven days; the longest lead of 6 plus 31 days is 37, so six rows always fit.
     */
    var size = 42
    var startOfMonth = 0
    var endOfMonth = 0
    var selectedPos = 0
    var pageCanvasCache : WeakReference<Bitmap>? = null
    /**
     * This is null while init runs, so the first fill always builds new cells and the pool only
     * serves later refills.
     */
    var pool : CalendarItemPool? = null
    /** What a page group is built from again: the item pool that its pages share. */
    val config: CalendarItemPool? get() = pool

    var selectedDate: Long = 0L

    fun getCurrentDate(): Long = selectedDate

    companion object {
        @JvmStatic
        fun getCurrentPageGroup(p : CalendarItemPool? = null): CalendarPageGroup {
            //获取当月第一天的信息
            Calendar.getInstance().run {
                set(Calendar.DAY_OF_MONTH, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                val pool = p ?: CalendarItemPool()
                val pageCur = CalendarPage(time).apply {
                    this.pool = pool
                }
                val pageP = pageCur.backwardPage().apply {
                    this.pool = pool
                }
                val pageN = pageCur.forwardPage().apply {
                    this.pool = pool
                }
                return CalendarPageGroup(pageCur, pageP, pageN)
            }
        }

        /** The group of the current month and the two beside it, built from config. */
        @JvmStatic
        fun createPageGroup(config: CalendarItemPool?): CalendarPageGroup = getCurrentPageGroup(config)
    }

    init {
        generateDatas()
    }

    private fun generateDatas() {
        // Old cells go back to the pool before the list is cleared, so a refill can hand the same
        // objects out again.
        pool?.recycle(items)
        items.clear()

        val cal = Calendar.getInstance().apply {
            time = firstDayOfMonth
        }
        //获得本月1号是星期几
        val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

        val calLastMonth = Calendar.getInstance().apply {
            time = firstDayOfMonth
            add(Calendar.DAY_OF_MONTH, dayOfWeek * -1)
        }
        //填充上个月
        for (i in 1..dayOfWeek) {
            items.add(createItem(calLastMonth.timeInMillis, CalendarItem.LAST_MONTH))
            calLastMonth.add(Calendar.DAY_OF_MONTH, 1)
        }
        // Index of the 1st in the grid.
        startOfMonth = items.size
        //填充本月
        val dayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (i in 1..dayOfMonth) {
            items.add(createItem(cal.timeInMillis, CalendarItem.CURRENT_MONTH))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Index of the month's last day; a 31-day month starting on a Wednesday gives 33, which
        // leaves 8 trailing cells.
        endOfMonth = items.size -1

        //填充下个月
        val leftCount = size - items.size
        for (i in 1..leftCount) {
            items.add(createItem(cal.timeInMillis, CalendarItem.NEXT_MONTH))
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private fun createItem(date: Long, type: Int = CalendarItem.CURRENT_MONTH): CalendarItem {
        return pool?.get(date, type) ?: CalendarItem(date, type)
    }

    fun forward(month: Int) {
        firstDayOfMonth = forwardMonth(month)
        generateDatas()
    }

    private fun forwardMonth(month: Int): Date {
        Calendar.getInstance().apply {
            time = firstDayOfMonth
            // Adding months to a day-1 date stays on day 1, so the grid starts from a month's
            // first day.
            add(Calendar.MONTH, month)
            return time
        }
    }

    fun backward(month: Int) {
        firstDayOfMonth = backwardMonth(month)
        generateDatas()
    }

    private fun backwardMonth(month: Int): Date {
        Calendar.getInstance().apply {
            time = firstDayOfMonth
            add(Calendar.MONTH, month * -1)
            return time
        }
    }

    /**
     * The new page gets no pool unless the caller sets one afterwards.
     */
    fun forwardPage(): CalendarPage = CalendarPage(forwardMonth(1))
    fun backwardPage(): CalendarPage = CalendarPage(backwardMonth(1))

    fun updateSelected(dayOfMonth: Int): Long {
        // A day past the month's end is clamped to the last day: for day 31 in a 30-day month with
        // startOfMonth 3, endOfMonth is 32 and 29 < 30, so selectedPos becomes 32.
        if (endOfMonth - startOfMonth >= dayOfMonth - 1) {
            selectedPos = startOfMonth +dayOfMonth - 1
            selectedDate = items[selectedPos].date
            return selectedDate
        } else {
            selectedPos = endOfMonth
            selectedDate = items[endOfMonth].date
            return selectedDate
        }
    }


}
