/*
 * Shows a chart of ETF reports for one type, taken from the fragment's arguments. The type is
 * handed to the view model and picks the chart source. The chart's data is replaced each time the
 * view model's live data emits a non-empty CombinedData. While the fragment is resumed, it listens
 * on the default EventBus and reloads the report when a refresh event marks everything for reload.
 */
package com.nortevio.tdapp.module.home.etf

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.tdapp.R
import com.nortevio.tdapp.http.data.EtfReport
import com.nortevio.tdapp.module.home.event.HomeRefreshEvent
import com.github.mikephil.charting.data.CombinedData
import com.soltetec.uiframe.BaseVMFragment
import kotlinx.android.synthetic.main.fragment_etf_chart.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EtfChartFragment : BaseVMFragment<EtfViewModel>() {
    companion object {
        val TYPE_KEY = "type"

        fun newInstance(type: String): EtfChartFragment {
            val fragment = EtfChartFragment()
            fragment.arguments = Bundle().apply {
                putString(TYPE_KEY, type)
            }
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_etf_chart
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // arguments!! throws if the fragment was built without a Bundle; a Bundle lacking the key
        // falls back to TYPE_AU.
        viewModel?.type = arguments!!.getString(TYPE_KEY, EtfReport.TYPE_AU)
        // Any other type leaves the chart source unset.
        if (viewModel?.type == EtfReport.TYPE_AU) {
            chart?.setSource("au")
        } else if (viewModel?.type == EtfReport.TYPE_AG) {
            chart?.setSource("ag")
        }
        viewModel?.data?.observe(this, Observer<CombinedData> {
            // Null or empty emissions are skipped, so the chart keeps whatever data it last
            // showed.
            if (it == null || it.dataSets == null || it.dataSets.size == 0) {
                return@Observer
            }
            chart?.data = it
        })
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause limits delivery to the resumed period.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onRefreshEvent(event: HomeRefreshEvent) {
        // Events with isAll false are ignored.
        if (event.isAll) {
            viewModel?.loadEtfReport()
        }
    }
}
