/*
 * Base fragment that inflates the layout named by getLayoutResId, can set up a
 * StatusBarTintManager, and merges onResume/onPause, setUserVisibleHint and onHiddenChanged into
 * one pair of callbacks, onUserVisible and onUserInvisible. All four signals go through
 * setVisibleToUser. It keeps isFragVisible so each real change is reported once, and checks the
 * parent fragment chain before reporting visible. The first-time flags let subclasses run lazy
 * loading only on the first show.
 */
package com.soltetec.uiframe

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.nortevio.appframework.R
import com.nortevio.appframework.StatusBarTintManager

abstract class BaseFragment : Fragment() {

    /**
     * Last state reported to subclasses; a repeated show or hide with the same value is dropped.
     */
    private var isFragVisible = false  //判断Fragment是否显示
    private var isFirstVisible = true  //判断Fragment是否是第一次显示
    private var isFirstInvisible = true  //判断Fragment是否是第一次隐藏

    private var tintManager: StatusBarTintManager? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var rootView: View? = null
        val layoutResId = getLayoutResId()
        // Zero means no layout, so the default Fragment behaviour is used instead.
        if (layoutResId != 0) {
            val contentView: View = inflater.inflate(layoutResId, container, false)
            if (initStatusBar(contentView)) {
                // initStatusBar returned true, so tintManager is non-null here; its root view is
                // returned only while it has no parent yet.
                if (this.tintManager!!.rootView.parent == null) {
                    rootView = this.tintManager!!.rootView
                } else {
                    rootView = contentView
                }
            } else {
                rootView = contentView
            }

        } else {
            rootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs status bar setup again on the view actually returned; when enabled this replaces
        // the manager built in onCreateView.
        initStatusBar(view)
    }

    private fun initStatusBar(view: View): Boolean {
        // isCustomStatusBar returns false here, so no manager is created and false is returned.
        if (isCustomStatusBar() == false) {
            return false
        }
        tintManager = onInitStatusBar(view)
        if (tintManager != null && tintManager!!.isTintSupported()) {
            return true
        } else {
            return false
        }
    }

    protected fun onInitStatusBar(view: View): StatusBarTintManager {
        var tintManager = StatusBarTintManager(view, isOverlay())
        tintManager.setStatusBarVisible(true)
        tintManager.applyTintColor(resources.getColor(R.color.colorPrimaryDark))
        return tintManager
    }

    protected fun setStatusBarColor(color: Int) {
        // Without a supported tint manager, Lollipop and later colour the window's status bar
        // directly and older versions are left unchanged; activity!! throws if the fragment is
        // detached.
        if (tintManager != null && tintManager!!.isTintSupported()) {
            tintManager!!.applyTintColor(color)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.getWindow().setStatusBarColor(color)
        }
    }

    override fun onResume() {
        super.onResume()
        setVisibleToUser(true)
    }

    override fun onPause() {
        super.onPause()
        setVisibleToUser(false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        setVisibleToUser(isVisibleToUser);
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setVisibleToUser(!hidden)
    }

    /**
     * 判断Fragment是否嵌套模式是否可见
     */
    private fun checkVisible(): Boolean {
        var parentFragment = parentFragment
        while (parentFragment != null) {
            // Any hidden or not user-visible ancestor makes this fragment invisible, whatever its
            // own state.
            if (parentFragment.isHidden || !parentFragment.userVisibleHint) {
                return false
            }
            parentFragment = parentFragment.parentFragment
        }
        return !isHidden && userVisibleHint
    }

    private fun setVisibleToUser(visibleToUser: Boolean) {
        // Before the view exists, signals are ignored and the flags stay unchanged.
        if (view == null) return
        if (visibleToUser) {
            // Example: onResume with userVisibleHint true runs onUserVisible(true) and sets
            // isFragVisible; a later setUserVisibleHint(true) finds it set and does nothing.
            if (!isFragVisible && checkVisible()) {
                if (isFirstVisible) {
                    isFirstVisible = false
                    onUserVisible(true)
                } else {
                    onUserVisible(false)
                }
                //只需要调用一次
                isFragVisible = visibleToUser
            }
        } else {
            // Invisible is reported only after a visible report, so a hide before any show fires
            // nothing.
            if (isFragVisible) {
                if (isFirstInvisible) {
                    isFirstInvisible = false
                    onUserInvisible(true)
                } else {
                    onUserInvisible(false)
                }
            }
            isFragVisible = visibleToUser
        }
    }

    /**
     * 获取布局ID
     */
    open fun getLayoutResId(): Int {
        return 0
    }

    /**
     * 当Fragment由不可见变为可见的时候执行(懒加载)
     *
     * @param firstVisible 判断是否是第一次显示
     */
    open protected fun onUserVisible(firstVisible: Boolean) {

    }

    /**
     * 当Fragment由可见变为不可见的时候执行(懒加载)
     *
     * @param firstInvisible 判断是否是第一次隐藏
     */
    open protected fun onUserInvisible(firstInvisible: Boolean) {

    }

    protected fun isCustomStatusBar() = false

    protected fun isOverlay() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
