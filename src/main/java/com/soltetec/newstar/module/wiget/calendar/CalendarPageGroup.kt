/*
 * Keeps three calendar pages (previous, current, next) as a ring that rotates when the user pages
 * forward or back, carrying one selected day of month onto whichever page is current. Rotation
 * swaps references instead of rebuilding pages: the page that falls off one end has its cached
 * bitmap dropped and is reused as the new far neighbour through forward(3) or backward(3).
 * returnToday resets the selection to today and rebuilds the pages only when the current page is
 * not the present month. Observers hear selection changes after page moves and data changes when
 * returnToday alters the selected day.
 */
package com.soltetec.newstar.module.wiget.calendar

import java.util.Calendar

class CalendarPageGroup(currentPage: CalendarPage, lastPage: CalendarPage, nextPage: CalendarPage) : PageObservable {
    private val observers = mutableListOf<PageChangeObserver>()

    var currentPage: CalendarPage = currentPage

    var lastPage: CalendarPage = lastPage
    var nextPage: CalendarPage = nextPage
    /**
     * Starts as today's day and survives paging, so choosing the 15th keeps the 15th selected on
     * the next page.
     */
    private var selectedDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    var isShrink: Boolean = false

    init {
        currentPage.updateSelected(selectedDayOfMonth)
    }

    override fun register(observer: PageChangeObserver) {
        // Duplicates are ignored, so each observer is called once per event.
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    override fun unRegister(observer: PageChangeObserver) {
        if (observers.contains(observer)) {
            observers.remove(observer)
        }
    }

    override fun notifyDataSetChanged() {
        for (observer in observers) {
            observer.onDataSetChanged()
        }
    }

    override fun notifySelectedChanged() {
        for (observer in observers) {
            observer.onSelectedChanged()
        }
    }

    /**
     * Example: last=A, current=B, next=C becomes last=B, current=C, next=A, and A is recycled and
     * moved forward.
     */
    fun forward() {
        val temp = this.lastPage
        this.lastPage = this.currentPage
        this.currentPage = this.nextPage
        this.nextPage = temp
        //释放缓存没有意义了的第三个
        recyclePageBitmap(temp)
        temp.forward(3)
        this.currentPage.updateSelected(selectedDayOfMonth)
        notifySelectedChanged()
    }

    fun backward() {
        val temp = this.nextPage
        this.nextPage = this.currentPage
        this.currentPage = this.lastPage
        this.lastPage = temp
        //释放缓存没有意义了的第三个
        recyclePageBitmap(temp)
        // this.lastPage is temp here, the same object backward(3) is applied to.
        this.lastPage.backward(3)
        this.currentPage.updateSelected(selectedDayOfMonth)
        notifySelectedChanged()
    }

    fun returnToday() {
        val current = Calendar.getInstance()
        val dayOfMonth = current[Calendar.DAY_OF_MONTH]
        // After this, control still falls through to the month check, so both notifications can
        // fire.
        if (dayOfMonth != selectedDayOfMonth) {
            selectedDayOfMonth = dayOfMonth
            currentPage.updateSelected(selectedDayOfMonth)
            notifyDataSetChanged()
        }

        // Normalises to midnight on the 1st so the millisecond comparison with firstDayOfMonth can
        // match exactly.
        current[Calendar.DAY_OF_MONTH] = 1
        current[Calendar.HOUR_OF_DAY] = 0
        current[Calendar.MINUTE] = 0
        current[Calendar.SECOND] = 0
        current[Calendar.MILLISECOND] = 0
        //判断自己的当前月是否是手机当前的月
        if (currentPage.firstDayOfMonth.time == current.timeInMillis) {
            return
        }
        // Only the pages are taken from the new group; observers, selection and isShrink stay with
        // this instance.
        val pageGroup = CalendarPage.createPageGroup(currentPage.config)
        this.currentPage = pageGroup.currentPage
        this.lastPage = pageGroup.lastPage
        this.nextPage = pageGroup.nextPage
        this.currentPage.updateSelected(selectedDayOfMonth)
        notifySelectedChanged()
    }

    /**
     * Unlike returnToday, this does not notify observers.
     */
    fun updateSelectedDayOfMonth(dayOfMonth: Int) {
        selectedDayOfMonth = dayOfMonth
        currentPage.updateSelected(selectedDayOfMonth)
    }

    /**
     * Recycles the cached bitmap if there is one, then clears the cache so the page no longer
     * holds the recycled bitmap.
     */
    private fun recyclePageBitmap(page: CalendarPage) {
        page.pageCanvasCache?.get()?.recycle()
        page.pageCanvasCache?.clear()
    }

    /**
     * All three page caches are discarded, not only the current one, and no observer is notified.
     */
    fun toggle() {
        isShrink = !isShrink;
        recyclePageBitmap(currentPage)
        recyclePageBitmap(nextPage)
        recyclePageBitmap(lastPage)
    }

}
