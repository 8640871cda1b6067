/*
 * Formats a millisecond time as a year-month-day string in the device's default time zone.
 */
package com.soltetec.newstar.module.headline.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** "yyyy-M-d", without leading zeros, e.g. 2020-3-1. */
    @JvmStatic
    fun formatYmd(time: Long): String = SimpleDateFormat("yyyy-M-d", Locale.US).format(Date(time))
}
