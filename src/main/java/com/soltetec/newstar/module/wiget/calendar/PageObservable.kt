package com.soltetec.newstar.module.wiget.calendar

/**
 * Tells its registered observers when the pages' data or the selected day change.
 */
interface PageObservable {

    fun register(observer: PageChangeObserver)

    fun unRegister(observer: PageChangeObserver)

    fun notifyDataSetChanged()

    fun notifySelectedChanged()
}
