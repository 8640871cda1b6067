/*
 * Adds a view model, created after BaseActivity's onCreate has set the layout, and binds it to
 * this activity's lifecycle.
 */
package com.soltetec.uiframe

import android.os.Bundle

abstract class BaseVMActivity<T : LifecycleViewModel> : BaseActivity() {
    var viewModel: T? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider.genViewModelFromParamType<T>(this, javaClass)
        // If no view model is produced, binding is skipped and viewModel stays null.
        viewModel?.bindLifecycle(this)
    }
}
