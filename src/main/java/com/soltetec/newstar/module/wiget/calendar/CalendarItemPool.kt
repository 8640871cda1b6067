/*
 * Keeps retired calendar cells for reuse; get takes the first cached cell and resets its date and
 * type, or builds a new cell when the cache is empty.
 */
package com.soltetec.newstar.module.wiget.calendar

class CalendarItemPool {
    var cache = mutableListOf<CalendarItem>()

    fun recycle(items: List<CalendarItem>) {
        items.forEach { recycle(it) }
    }

    fun recycle(item: CalendarItem) {
        // CalendarItem is not a data class, so this check only skips the very same instance.
        if (!cache.contains(item)) {
            cache.add(item)
        }
    }

    fun get(date: Long = 0, type: Int = CalendarItem.CURRENT_MONTH): CalendarItem {
        return if (cache.size > 0) {
            cache.removeAt(0).apply {
                this.date = date
                this.type = type
            }
        } else {
            CalendarItem(date, type)
        }
    }

}
