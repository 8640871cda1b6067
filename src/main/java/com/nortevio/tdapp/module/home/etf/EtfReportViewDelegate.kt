/*
 * Builds the ETF report section. A two-tab segment bar swaps between two EtfChartFragment
 * instances, one per report type, inside a shared container. Each tab selection logs an analytics
 * event, and the "more" view opens the ETF web page. onViewCreated does all the wiring, and
 * neither listener keeps any state.
 */
package com.nortevio.tdapp.module.home.etf

import android.view.View
import android.widget.TabHost
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.nortevio.tdapp.R
import com.nortevio.tdapp.http.data.EtfReport
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.soltetec.superstar.statistics.EventBuilder
import com.soltetec.superstar.statistics.StatisticsAgent
import com.nortevio.tdapp.module.webview.WebViewActivityUtil
import com.soltetec.uiframe.LifecycleViewModel
import com.soltetec.uiframe.ViewVMDelegate

class EtfReportViewDelegate : ViewVMDelegate<LifecycleViewModel>() {

    private lateinit var tabLayout: SegmentTabLayout
    private lateinit var etfEnterView: TextView

    override fun getLayoutResId(): Int = R.layout.layout_etf_report

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        val mTitles = arrayOf("黄金ETF", "白银ETF")
        tabLayout = view.findViewById(R.id.eft_tablayout)
        val fragments = arrayListOf<Fragment>(
                EtfChartFragment.newInstance(EtfReport.TYPE_AU),
                EtfChartFragment.newInstance(EtfReport.TYPE_AG)
        )
        // Needs the view's context to be a FragmentActivity. Titles and fragments are matched by
        // index: 0 is TYPE_AU and 1 is TYPE_AG. TabSelectListener relies on that order when it
        // reports "au" or "ag".
        tabLayout.setTabData(mTitles, view.context as FragmentActivity, R.id.etf_chart_container, fragments)
        tabLayout.setOnTabSelectListener(TabSelectListener())

        etfEnterView = view.findViewById(R.id.etf_enter)
        etfEnterView.setOnClickListener(MoreClickListener)
    }

    /**
     * Implements TabHost.OnTabChangeListener as well, but only onTabSelect does any work.
     */
    class TabSelectListener : TabHost.OnTabChangeListener, OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            // Positions other than 0 and 1 log nothing.
            if (position == 0) {
                StatisticsAgent.trackEventWithData("click_etf", EventBuilder().put("etf_type", "au").build())
            } else if (position == 1) {
                StatisticsAgent.trackEventWithData("click_etf", EventBuilder().put("etf_type", "ag").build())
            }
        }

        override fun onTabReselect(position: Int) {

        }

        override fun onTabChanged(tabId: String?) {

        }
    }

    /**
     * A single stateless instance shared by every delegate. It starts the web page from the
     * clicked view's own context and then logs the click.
     */
    private object MoreClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A null view does nothing.
            v?.let {
                it.context.startActivity(WebViewActivityUtil.etfIntent(it.context))
                StatisticsAgent.trackEvent("click_etf_more")
            }
        }
    }
}
