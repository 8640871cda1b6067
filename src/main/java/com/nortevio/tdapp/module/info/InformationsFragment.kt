@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "EQUALS_MISSING")
package com.nortevio.tdapp.module.info

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.im.HomeMsgView
import com.nortevio.tdapp.module.im.event.IMMessageEvent
import com.nortevio.tdapp.module.im.event.SystemMessageEvent
import com.nortevio.tdapp.support.analytics.AnalyticsEvents
import com.google.android.material.tabs.TabLayout
import com.soltetec.newstar.module.headline.event.SwitchTabEvent
import com.soltetec.uiframe.BaseVMFragment
import com.soltetec.uiframe.LifecycleViewModel
import kotlinx.android.synthetic.main.layout_fragment_informations.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

class InformationsFragment : BaseVMFragment<LifecycleViewModel>() {

    private lateinit var adapterInfo: InformationsPageAdapter

    override fun getLayoutResId(): Int {
        return R.layout.layout_fragment_informations
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
    }

    private fun initView() {
        val tabTitle = resources.getStringArray(R.array.information_tab)
        adapterInfo = InformationsPageAdapter(activity!!, childFragmentManager)
        view_page.adapter = adapterInfo
        view_page.offscreenPageLimit = adapterInfo.count

        tab_layout.setupWithViewPager(view_page)

        val tabLayout = tab_layout
        for (i in tabTitle.indices) {
            tabLayout.getTabAt(i)?.customView = adapterInfo.getTabView(i)
        }

        val tabLeft = tabLayout.getTabAt(0)
        val tabRight = tabLayout.getTabAt(1)
        selectTab(tabLeft)
        unselectTab(tabRight)

        tabLeft?.select()

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                unselectTab(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                selectTab(tab)
                view_page.currentItem = tab!!.position
                if (tab.position == 1) {
                    AnalyticsEvents.trackEvent("click_news_calendar")
                }
            }
        })

        (home_msg_info as HomeMsgView).setCurrentTabName("news")

    }

    /**
     * 选中tab处理数据
     */
    private fun selectTab(tab: TabLayout.Tab?) {
        if (tab != null && tab.position == 0) {
            var mDrawable: Drawable? = null
            mDrawable = context?.resources?.getDrawable(R.drawable.bg_informations_tab_left)
            tab.view.backgroundDrawable = mDrawable
        } else {
            val tabView = tab?.view
            if (tabView != null) {
                var mDrawable: Drawable? = null
                mDrawable = context?.resources?.getDrawable(R.drawable.bg_informations_tab_right)
                tabView.backgroundDrawable = mDrawable
            }
        }
        val title = tab?.customView?.findViewById<TextView>(R.id.title)
        title?.textColor = Color.parseColor("#FFFFFF")
    }

    /**
     * 未选中tab的处理数据
     */
    private fun unselectTab(tab: TabLayout.Tab?) {
        if (tab != null && tab.position == 0) {
            var mDrawable: Drawable? = null
            mDrawable = context?.resources?.getDrawable(R.drawable.bg_informations_tab_left_white)
            tab.view.backgroundDrawable = mDrawable
        } else {
            val tabView = tab?.view
            if (tabView != null) {
                var mDrawable: Drawable? = null
                mDrawable = context?.resources?.getDrawable(R.drawable.bg_informations_tab_right_white)
                tabView.backgroundDrawable = mDrawable
            }
        }
        val title = tab?.customView?.findViewById<TextView>(R.id.title)
        title?.textColor = Color.parseColor("#A88460")
    }

    //系统通知
    @Subscribe
    fun onSystemMessageEvent(event: SystemMessageEvent) {
        (home_msg_info as HomeMsgView).refreshUnreadCount()
    }

    @Subscribe
    fun onIMMessageEvent(event: IMMessageEvent) {
        (home_msg_info as HomeMsgView).refreshUnreadCount()
    }

    //事件总线 切换tab
    @Subscribe
    fun switchTab(switchTabEvent: SwitchTabEvent) {
        val tabType = switchTabEvent.tabType
        if (!TextUtils.isEmpty(tabType) && tabType != "F") {
            view_page?.currentItem = 0
        }

        if (!TextUtils.isEmpty(tabType) && tabType == "F") {
            view_page?.currentItem = 1
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
