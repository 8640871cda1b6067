/*
 * Shows the user's push notification messages in a list backed by NotifyCenterVM, with pull-down
 * refresh and a progress/empty/error container. The first time the fragment becomes visible, it
 * loads the list and the unread count. Tapping a row may open a link or an article, marks the row
 * read locally and tells the view model. The view model's results come back as EventBus
 * ResultEvents that refresh the rows. getListView reads messageAdapter, so createAdapter must run
 * first to set that lateinit field. The fragment registers with EventBus in onViewCreated and
 * unregisters in onDestroyView.
 */
package com.nortevio.tdapp.module.wode.notify

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.im.reddot.RedDotUtil
import com.nortevio.tdapp.module.webview.WebViewActivityUtil
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.notify.model.PushMessageResult
import com.nortevio.tdapp.provider.navigation.NuggetNavigator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.soltetec.uiframe.ListVMFragment
import com.soltetec.uiframe.ListViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.NBLoadMoreView
import com.sina.ggt.widget.ProgressContent
import kotlinx.android.synthetic.main.fragment_me_notify.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NotifyCenterFragment : ListVMFragment<PushMessageResult.PushMessageBean, NotifyCenterVM>() {

    private lateinit var messageAdapter: MessageAdapter
    /**
     * Set only on first visibility, so the loading state shows the progress view just once; later
     * refreshes use the refresh header instead.
     */
    private var isShowProgress: Boolean = false

    override fun getListView(): RecyclerView {
        recycler_view.adapter = messageAdapter
        recycler_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        return recycler_view
    }

    override fun createAdapter(): BaseQuickAdapter<PushMessageResult.PushMessageBean, *> {
        messageAdapter = MessageAdapter()
        messageAdapter.setLoadMoreView(NBLoadMoreView())
        messageAdapter.setOnItemClickListener { _, _, position ->
            val messageItem = messageAdapter.data[position]
            when {
                // Type 2 with a URL opens the page with the message title, and type 3 with an id
                // opens the recommended article; any other row opens nothing but is still marked
                // read.
                messageItem.dataType == 2 && !TextUtils.isEmpty(messageItem.ext?.url) -> NuggetNavigator.navigateToUrlWithTitle(activity, messageItem.ext?.url, messageItem.messageTitle)
                messageItem.dataType == 3 && !TextUtils.isEmpty(messageItem.ext?.id) -> startActivity(WebViewActivityUtil.recommendArticleIntent(activity, messageItem.messageTitle, messageItem.ext?.id, "", false))
            }
            // Marks the row read locally before the view-model call, so the redraw triggered by
            // the READMSG event already shows it as read.
            messageItem.readStatus = "1"
            viewModel?.readMsg(messageItem.id)
        }
        return messageAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        initProgressContent()
        initSmartRefresh()
        initView()
        // Opening this screen hides the system-message red dot.
        RedDotUtil.setSystemRedDotShow(false)
    }

    private fun initView() {
        // The read-all button makes this same call, so it also runs once when the view is set up.
        viewModel?.readMsg("0")
        tv_read_all.setOnClickListener {
            viewModel?.readMsg("0")
        }
        iv_back.setOnClickListener {
            activity?.finish()
        }
    }

    override fun onUserVisible(firstVisible: Boolean) {
        super.onUserVisible(firstVisible)
        // Only the first visibility starts a load; later visits keep the current list until the
        // user pulls to refresh.
        if (firstVisible) {
            isShowProgress = firstVisible
            pc_message_center.showProgress()
            viewModel?.loadNext(false)
            viewModel?.fetchNotReadList()
        }
    }

    private fun initSmartRefresh() {
        smart_refresh.setRefreshHeader(HeaderRefreshView(context))
        // Load-more is off on the refresh layout, so it only handles pull-down refresh.
        smart_refresh.setEnableLoadmore(false)
        smart_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel?.loadNext(false)
            }
        })
    }

    private fun initProgressContent() {
        pc_message_center.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                // Tapping the error view retries with the same loadNext(false) call used for the
                // first load.
                viewModel?.loadNext(false)
            }

            override fun onEmptyClick() {
                //do nothing
            }
        })
    }

    override fun onStateChanged(state: Int) {
        super.onStateChanged(state)
        smart_refresh.finishRefresh()
        // Resets to content first; the when below then switches to empty or error, or to progress
        // once for the first load.
        pc_message_center.showContent()
        // 2: error, 3: loading, 4: empty
        when (state) {
            ListViewModel.STATE_EMPTY -> pc_message_center.showEmpty()
            ListViewModel.STATE_ERROR -> pc_message_center.showError()
            ListViewModel.STATE_LOADING -> if (isShowProgress) {
                pc_message_center.showProgress()
                isShowProgress = false
            }
        }
    }

    @Subscribe
    fun onResponse(resultEvent: ResultEvent) {
        // After one message is read, redraws the rows and fetches the unread count again.
        if (resultEvent.result == EventType.READMSG) {
            messageAdapter.notifyDataSetChanged()
            viewModel?.fetchNotReadList()
        } else if (resultEvent.result == EventType.MSGALLREAD) {
            // The alpha byte 80 makes the read-all text about half transparent.
            tv_read_all.setTextColor(Color.parseColor("#80121C32"))
            for (messageItem in messageAdapter.data) {
                // Rows already marked "1" are skipped, and the rest are set to read.
                if (messageItem.readStatus == "1") continue else {
                    messageItem.readStatus = "1"
                }
            }
            messageAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_me_notify
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated so no events arrive after the views are
        // gone.
        EventBus.getDefault().unregister(this)
    }
}
