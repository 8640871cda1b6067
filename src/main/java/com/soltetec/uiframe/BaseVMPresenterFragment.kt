/*
 * Creates a presenter when the fragment's view is created, giving it the fragment's viewModel and
 * binding it to the fragment's lifecycle.
 */
package com.soltetec.uiframe

import android.os.Bundle
import android.view.View

abstract class BaseVMPresenterFragment<T : LifecycleViewModel, P : LifecyclePresenter<T>> : BaseVMFragment<T>() {

    var presenter: P? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is made only once per fragment instance, even when the view is created
        // again.
        if (presenter == null) {
            presenter = createPresenter()
            presenter?.also {
                it.attachViewModel(viewModel)
                it.bindLifecycle(this)
            }
        }
    }

    abstract fun createPresenter(): P
}
