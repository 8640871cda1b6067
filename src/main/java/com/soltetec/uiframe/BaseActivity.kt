/*
 * Base FragmentActivity that inflates a layout supplied by subclasses and can set up a status bar
 * tint. onCreate sets the content view only when getLayoutResId is non-zero, then creates a
 * StatusBarTintManager only if isCustomStatusBar returns true. setStatusBarColor uses that manager
 * when it exists and supports tinting, otherwise it sets the window colour.
 */
package com.soltetec.uiframe

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.nortevio.appframework.StatusBarTintManager

abstract class BaseActivity : FragmentActivity() {
    private var tintManager: StatusBarTintManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutResId = getLayoutResId()
        if (layoutResId != 0) setContentView(layoutResId)
        initStatusBar()
    }

    private fun initStatusBar() {
        if (isCustomStatusBar()) {
            tintManager = onInitStatusBar()
        }
    }

    protected fun onInitStatusBar(): StatusBarTintManager {
        val tintManager = StatusBarTintManager(this, isOverlay())
        tintManager.setStatusBarVisible(true)
        tintManager.applyTintColor(resources.getColor(R.color.colorPrimaryDark))
        return tintManager
    }

    protected fun setStatusBarColor(color: Int) {
        val tintManager = this.tintManager
        // Without a manager, or when tinting is unsupported, this falls back to the window; below
        // Lollipop the call does nothing.
        if (tintManager == null || !tintManager.isTintSupported) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.statusBarColor = color
            }
        } else {
            tintManager.applyTintColor(color)
        }
    }

    /**
     * Not open, so the tint manager is always created without overlay.
     */
    protected fun isOverlay() = false

    open fun getLayoutResId(): Int = 0

    open fun isCustomStatusBar(): Boolean = false
}
