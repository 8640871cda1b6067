/*
 * Fragment that, once its view exists, builds a view model of type T through ViewModelProvider
 * from this subclass's class, binds it to the fragment, and passes the base class's visibility
 * callbacks on to it.
 */
package com.soltetec.uiframe

import android.os.Bundle
import android.view.View

abstract class BaseVMFragment<T: LifecycleViewModel> : BaseFragment() {

    /**
     * Null until onViewCreated; the safe calls below skip callbacks that arrive before then.
     */
    var viewModel: T? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider.genViewModelFromParamType<T>(this, this::class.java);
        viewModel?.bindLifecycle(this)
    }

    override fun onUserInvisible(firstInvisible: Boolean) {
        super.onUserInvisible(firstInvisible)
        viewModel?.onUserInvisible(firstInvisible)
    }

    override fun onUserVisible(firstVisible: Boolean) {
        super.onUserVisible(firstVisible)
        viewModel?.onUserVisible(firstVisible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
