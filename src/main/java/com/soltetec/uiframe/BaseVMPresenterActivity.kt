/*
 * Adds a presenter that is created after the view model exists, receives it, and then observes
 * this activity's lifecycle.
 */
package com.soltetec.uiframe

import android.os.Bundle

abstract class BaseVMPresenterActivity<T : LifecycleViewModel, P : LifecyclePresenter<T>> : BaseVMActivity<T>() {
    var presenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        presenter?.run {
            attachViewModel(viewModel)
            // Inside run, this is the presenter, so the qualified this passes the activity.
            bindLifecycle(this@BaseVMPresenterActivity)
        }
    }

    abstract fun createPresenter(): P
}
