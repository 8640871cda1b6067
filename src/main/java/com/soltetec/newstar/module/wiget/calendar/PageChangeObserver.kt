package com.soltetec.newstar.module.wiget.calendar

/**
 * Told by a PageObservable when the pages' data or the selected day change.
 */
interface PageChangeObserver {

    fun onDataSetChanged()

    fun onSelectedChanged()
}
