/*
 * Shows a three-slot direction panel on the home screen. Its views are looked up once when the
 * view is created and grouped into three holders, and the holders are refilled each time the view
 * model's direction data emits. onCreate starts observing that data and asks for the first load.
 * While the delegate is resumed it listens on EventBus for refresh events that reload the data,
 * and two tap targets open the same web page while logging different statistics parameters.
 */
package com.nortevio.tdapp.module.home.extensions

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.home.event.HomeRefreshEvent
import com.nortevio.tdapp.module.webview.WebViewActivityUtil
import com.soltetec.superstar.statistics.StatisticsAgent
import com.soltetec.uiframe.ViewVMDelegate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ExtDirectionViewDelegate : ViewVMDelegate<ExtDirectionViewModel>() {
    private lateinit var tvDate: TextView
    private lateinit var ivWxtEnter: TextView
    private lateinit var clIn: ConstraintLayout
    /**
     * Filled in dash_1, dash_2, dash_3 order by initView, so index i here pairs with item i of the
     * observed list.
     */
    private var viewHolders = mutableListOf<ViewHolder>()

    override fun getLayoutResId(): Int {
        return R.layout.layout_ext_direction
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        initView(view)
        dealClick()
    }

    private fun dealClick() {
        // Both listeners open the same intent, and only the second statistics argument differs, so
        // clicks on the enter text and on the inner layout can be told apart.
        ivWxtEnter.setOnClickListener {
            it.context.startActivity(WebViewActivityUtil.directionIntent(it.context))
            StatisticsAgent.trackEventWithParam("click_direction", "click_direction_more", "")
        }
        clIn.setOnClickListener {
            it.context.startActivity(WebViewActivityUtil.directionIntent(it.context))
            StatisticsAgent.trackEventWithParam("click_direction", "stock_name", "")
        }
    }

    /**
     * Assigns the lateinit fields, and reading any of them before this runs throws
     * UninitializedPropertyAccessException.
     */
    private fun initView(view: View) {
        tvDate = view.findViewById(R.id.tv_direction_date)
        ivWxtEnter = view.findViewById(R.id.home_ext_enter)
        clIn = view.findViewById(R.id.cl_in)

        val dashboard1 = view.findViewById<ExtDirectionDashboard>(R.id.dash_1)
        val dashboard2 = view.findViewById<ExtDirectionDashboard>(R.id.dash_2)
        val dashboard3 = view.findViewById<ExtDirectionDashboard>(R.id.dash_3)

        val extName1 = view.findViewById<TextView>(R.id.tv_ext_name_1)
        val extName2 = view.findViewById<TextView>(R.id.tv_ext_name_2)
        val extName3 = view.findViewById<TextView>(R.id.tv_ext_name_3)

        val tvDirection1 = view.findViewById<TextView>(R.id.tv_direction_1)
        val tvDirection2 = view.findViewById<TextView>(R.id.tv_direction_2)
        val tvDirection3 = view.findViewById<TextView>(R.id.tv_direction_3)

        viewHolders.add(ViewHolder(dashboard1, extName1, tvDirection1))
        viewHolders.add(ViewHolder(dashboard2, extName2, tvDirection2))
        viewHolders.add(ViewHolder(dashboard3, extName3, tvDirection3))
    }

    override fun onCreate() {
        super.onCreate()
        // The observer is bound to the owner from getlfOwner, and an empty list leaves the
        // previous date and dashboards as they were.
        vm?.directionData?.observe(getlfOwner(), Observer {
            if (it.isEmpty()) {
                return@Observer
            }
            // Date text skips the leading "yyyy-" part
            tvDate.text = it[0].date.substring(5) + "日数据"
            // Item i fills holder i, so the first item goes to dash_1, tv_ext_name_1 and
            // tv_direction_1, while the date above comes from the first item only.
            for (i in it.indices) {
                viewHolders[i].bind(it[i])
            }
        })
        // The load is requested after the observer is attached, so its result reaches the binding
        // code.
        vm?.loadData()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps refresh handling to the visible
        // period, and the pair must stay balanced because EventBus rejects a second registration
        // of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onRefreshEvent(event: HomeRefreshEvent) {
        // Only a full refresh or a tab change reloads, and other event types are ignored.
        if (event.isAll || event.type == HomeRefreshEvent.TYPE_TAB_CHANGED) {
            vm?.loadData()
        }
    }

    class ViewHolder(
        var dashView: ExtDirectionDashboard,
        var tvName: TextView,
        var tvDirection: TextView
    ) {

        /**
         * Copies one item into its three views: the dashboard gets the raw value, and the
         * direction text takes both its string and its colour from the item.
         */
        fun bind(item: DirectionItem) {
            dashView.refresh(item.value)
            tvName.text = item.name
            tvDirection.text = item.direction
            tvDirection.setTextColor(item.textColor)
        }
    }
}
