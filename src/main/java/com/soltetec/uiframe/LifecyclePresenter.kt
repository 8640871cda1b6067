/*
 * Presenter that follows a lifecycle owner's events through annotated hooks that subclasses
 * override. bindLifecycle takes Any and ignores arguments that are not a LifecycleOwner. vm holds
 * whatever attachViewModel received, which can be null.
 */
package com.soltetec.uiframe

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

abstract class LifecyclePresenter<VM : LifecycleViewModel> : LifecycleObserver {
    var vm: VM? = null

    fun bindLifecycle(lifecycleOwner: Any) {
        if (lifecycleOwner is LifecycleOwner) {
            lifecycleOwner.lifecycle?.addObserver(this)
        }
    }

    fun attachViewModel(viewModel: VM?) {
        vm = viewModel
    }

    /**
     * Each hook runs on its matching event only after bindLifecycle has registered this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestory() {}
}
