/*
 * One calendar cell: a millisecond date and which month it belongs to.
 */
package com.soltetec.newstar.module.wiget.calendar

class CalendarItem(var date: Long = 0, var type: Int = 0) {
    companion object {
        const val LAST_MONTH = -1
        const val CURRENT_MONTH = 0
        const val NEXT_MONTH = 1
    }
}
