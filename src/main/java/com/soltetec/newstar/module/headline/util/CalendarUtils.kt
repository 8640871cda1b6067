package com.soltetec.newstar.module.headline.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The day tabs of the calendar: 31 days, the middle one (index 15) the given day, each written
 * "yyyy-M-d|week" where week is 今天 for today and 周一..周日 otherwise.
 */
object CalendarUtils {

    private const val DAYS_AROUND = 15
    private val WEEK = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    @JvmStatic
    fun getDateRangeAroundToday(): Array<String> = around(Calendar.getInstance())

    /** [date] is "yyyy-M-d", as the date picker writes it. */
    @JvmStatic
    fun getFtDayByTime(date: String): Array<String> {
        val day = Calendar.getInstance()
        day.time = SimpleDateFormat("yyyy-M-d", Locale.US).parse(date)!!
        return around(day)
    }

    private fun around(center: Calendar): Array<String> {
        val today = DateUtils.formatYmd(System.currentTimeMillis())
        val day = center.clone() as Calendar
        day.add(Calendar.DAY_OF_MONTH, -DAYS_AROUND)
        return Array(2 * DAYS_AROUND + 1) {
            val ymd = DateUtils.formatYmd(day.timeInMillis)
            val week = if (ymd == today) "今天" else WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]
            day.add(Calendar.DAY_OF_MONTH, 1)
            "$ymd|$week"
        }
    }
}
