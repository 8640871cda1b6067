/*
 * The fragment shows a message center with three sections: a system-message row fed by an
 * unread-count request, a list of chat conversations read from the chat client and sorted by
 * latest message time, and an application list loaded from a news server. onViewCreated wires the
 * views and registers a chat message listener and a local broadcast receiver; onDestroyView
 * removes those and the EventBus registration, and onDestroy disposes the two network subscribers.
 * Each time the fragment becomes visible, onUserVisible reloads all three sections, but only for
 * an authenticated user. EventBus events refresh parts of the screen: system-message events
 * refetch the system row, IM message events rebuild the conversation list, and login changes
 * switch between the login prompt and the message content.
 */
package com.nortevio.tdapp.module.im

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.fragment.app.requireView
import com.nortevio.appframework.LazyFragmentPresenter
import com.nortevio.appframework.widget.TitleBar
import com.nortevio.logutil.YtxLog
import com.nortevio.retrofitadapter2.Api2Factory
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.support.core.utils.CacheUtils
import com.nortevio.tdapp.R
import com.nortevio.tdapp.http.api.ImService
import com.nortevio.tdapp.http.api.PushMessageService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.http.data.TdResult
import com.nortevio.tdapp.module.framework.NBLazyFragment
import com.nortevio.tdapp.module.im.event.IMConnectEvent
import com.nortevio.tdapp.module.im.event.IMMessageEvent
import com.nortevio.tdapp.module.im.event.SystemMessageEvent
import com.nortevio.tdapp.module.im.officialAccounts.OfficialAccountsMsgActivity
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent
import com.nortevio.tdapp.module.wode.notify.NotifyCenterActivity
import com.nortevio.tdapp.module.wode.notify.model.PushMessageNotReadResult
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.nortevio.tdapp.support.analytics.AnalyticsEvents
import com.nortevio.tdapp.support.utils.MessageTimeUtils
import com.nortevio.tdapp.support.utils.NotificationUtils
import com.nortevio.tdapp.support.utils.StatusBarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.im.chat.ui.ChatActivity
import com.hyphenate.im.easeui.EaseConstant
import com.hyphenate.im.easeui.utils.WxDateUtils
import com.hyphenate.im.easeui.widget.EaseConversationList
import com.soltetec.newstar.module.live.support.http.HttpConfig
import com.soltetec.newstar.module.live.support.http.LiveServerDomainType
import com.soltetec.superstar.freeLogin.login.OneClickLoginManager
import com.soltetec.userprovider.device.DeviceInfo2
import com.sina.ggt.httpprovider.data.me.message.ApplicationListInfo
import com.sina.ggt.httpprovider.data.me.message.ConversationData
import com.sina.ggt.widget.FixedNestedScrollView
import com.nortevio.stock.chart.widget.FixedRecycleView
import com.belromex.loginprovider.http.NBSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import java.util.Date

/**
 * Implements EMMessageListener so it can be registered on the chat manager in onViewCreated;
 * conversation refreshes are driven by IMMessageEvent and the group-changed broadcast rather than
 * by these listener callbacks.
 */
class MessageCenterFragment : NBLazyFragment<LazyFragmentPresenter<*, *>>(), EMMessageListener {

    /**
     * Message line of the system row; assigned in setupView and rewritten by
     * refreshSystemMessageView, so setupView must run before any system-message response arrives.
     */
    private lateinit var systemTxt: TextView
    private lateinit var applicationListAdapter: ApplicationListAdapter
    private lateinit var broadcastManager: LocalBroadcastManager
    /**
     * Created in registerBroadcastReceiver for the current view, since it keeps a reference to
     * that view's conversation list.
     */
    private lateinit var broadcastReceiver: MyBroadcastReceiver
    private val TAG: String = "MessageCenterFragment"
    /**
     * Holds the sorted conversations used for the empty-state decision; the same instance is
     * passed to the list view's init in setupView and is cleared and refilled, never replaced, on
     * each refresh.
     */
    private var conversations: MutableList<EMConversation> = mutableListOf()
    /**
     * Kept so that starting a new request can dispose the previous one first, leaving at most one
     * request per section in flight.
     */
    private var systemMessageSub: NBSubscriber<PushMessageNotReadResult>? = null
    private var fetchApplicationInfoSub: NBSubscriber<TdResult<List<ApplicationListInfo>>>? = null
    /**
     * Covers the conversation-sorting stream; disposed before each rebuild and in onDestroyView.
     */
    private var conversationDisposable: Disposable? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here is paired with the unregister in onDestroyView, so each created view
        // registers once; EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_message_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupView must come first because it initialises systemTxt and applicationListAdapter,
        // lateinit fields that later callbacks read.
        setupView()
        refreshAvatarView()
        // The chat manager is a process-wide singleton, so this listener has to be removed in
        // onDestroyView or the singleton keeps holding this fragment.
        EMClient.getInstance().chatManager().addMessageListener(this)
        registerBroadcastReceiver()
    }

    private fun registerBroadcastReceiver() {
        // LocalBroadcastManager only delivers intents sent inside this process; senders must use
        // the exact action string registered below.
        broadcastManager = LocalBroadcastManager.getInstance(requireActivity())
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_group_changed")
        // The receiver is built with the list view of the current view hierarchy, so a new
        // receiver is created each time the view is recreated.
        broadcastReceiver = MyBroadcastReceiver(requireView().findViewById(R.id.list_view))
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter)
    }

    private fun unregisterBroadcastReceiver() {
        // Relies on registerBroadcastReceiver having run; otherwise the lateinit access throws
        // UninitializedPropertyAccessException.
        broadcastManager.unregisterReceiver(broadcastReceiver)
    }

    private fun setupView() {
        val viewStatusBar: View = requireView().findViewById(R.id.view_status_bar)
        // The cast assumes the status-bar placeholder sits inside a LinearLayout; any other parent
        // would throw ClassCastException.
        val layoutParams = viewStatusBar.layoutParams as LinearLayout.LayoutParams
        // Sizing the placeholder to the status bar height pushes the content below the system
        // status bar area.
        layoutParams.height = StatusBarUtils.getStatusBarHeight(requireContext())
        requireView().findViewById<View>(R.id.view_status_bar).layoutParams = layoutParams
        requireView().findViewById<View>(R.id.layout_system_message).setOnClickListener {
            requireActivity().startActivity(Intent(requireActivity(), NotifyCenterActivity::class.java))
            AnalyticsEvents.trackEvent("click_message_system")
        }
        requireView().findViewById<View>(R.id.layout_system_message).findViewById<ImageView>(R.id.avatar)
                .setImageResource(R.drawable.ic_system_message)
        requireView().findViewById<View>(R.id.layout_system_message).findViewById<TextView>(R.id.name).text = "系统消息"
        systemTxt = requireView().findViewById<View>(R.id.layout_system_message).findViewById(R.id.message)
        systemTxt.text = "目前暂无消息"
        // Binds the conversation list view to the shared conversations list, which is empty at
        // this point.
        requireView().findViewById<EaseConversationList>(R.id.list_view).init(conversations)
        requireView().findViewById<EaseConversationList>(R.id.list_view).setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val conversation = requireView().findViewById<EaseConversationList>(R.id.list_view)!!.getItem(position)
                // 进入聊天页面
                val username = conversation.conversationId()
                // Tapping a conversation whose ID equals the signed-in user's own ID opens
                // nothing.
                if (username != EMClient.getInstance().currentUser) {
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    if (conversation.isGroup) {
                        // Group-type conversations split into chat rooms, which only get the
                        // chat-room type, and ordinary groups, which also get toInfo and the
                        // mention reset below.
                        if (conversation!!.type == EMConversation.EMConversationType.ChatRoom) {
                            intent.putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM)
                        } else {
                            // Reading the toInfo attribute can throw when the last message lacks
                            // it; the exception is swallowed so the chat still opens without that
                            // extra.
                            try {
                                if (conversation.lastMessage != null) {
                                    intent.putExtra("toInfo", conversation.lastMessage.getStringAttribute("toInfo"))
                                }
                            } catch (e: Exception) {
                            }
                            intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP)
                            // Round-trips the conversation's extField JSON through
                            // ConversationData to set isAt to false, clearing the stored mention
                            // flag once the group chat is opened.
                            if (conversation.extField != null) {
                                val gson = Gson()
                                val type = object : TypeToken<ConversationData?>() {

                                }.type
                                val conversationData: ConversationData? = gson.fromJson(conversation.extField, type)
                                if (conversationData != null) {
                                    conversationData.isAt = false
                                    conversation.extField = gson.toJson(conversationData)
                                }
                            }
                        }
                        // The group is looked up locally; when it is not found, name stays an
                        // empty string and the analytics name property is sent empty.
                        val group = EMClient.getInstance().groupManager().getGroup(username)
                        var name = ""
                        if (group != null) {
                            name = group.groupName
                            buriedPointName(group.groupName)
                        }
                        AnalyticsEvents.trackWithProperty("click_message_chat", "message_chat_type", "goup_chat")
                        AnalyticsEvents.trackWithProperty("click_message_chat", "message_chat_name", name)
                    } else {
                        buriedPointName(conversation.conversationId())
                        AnalyticsEvents.trackWithProperty("click_message_chat", "message_chat_type", "salesman")
                        AnalyticsEvents.trackWithProperty("click_message_chat", "message_chat_name", conversation.conversationId())
                    }
                    // For both single and group chats, userId carries the conversation ID that
                    // ChatActivity opens.
                    intent.putExtra("userId", username)
                    startActivity(intent)
                }
            }
        })

        requireView().findViewById<FixedRecycleView>(R.id.application_list_view).layoutManager =
                LinearLayoutManager(requireActivity())
        val decoration = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        decoration.setDrawable(resources.getDrawable(R.drawable.list_divider))
        requireView().findViewById<FixedRecycleView>(R.id.application_list_view).addItemDecoration(decoration)
        applicationListAdapter = ApplicationListAdapter()
        requireView().findViewById<FixedRecycleView>(R.id.application_list_view).adapter = applicationListAdapter
        applicationListAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Assumes every adapter item is an ApplicationListInfo; the item's colCode and
                // colName are passed to the official-account message screen.
                val info: ApplicationListInfo = adapter!!.data[position] as ApplicationListInfo
                requireActivity().startActivity(
                        OfficialAccountsMsgActivity.createIntent(requireActivity(), info.colCode, info.colName)
                )
            }
        })
        // Both calls depend on the views found above, so they run at the end of setup.
        updateLoginView()
        requireView().findViewById<TextView>(R.id.tv_login).setOnClickListener {
            OneClickLoginManager.getInstance().oneKeyLogin(activity)
        }
        updateNotificationWarningView()
    }

    private fun updateNotificationWarningView() {
        // Defaults to 0 when the warning was never dismissed, so with notifications off the banner
        // shows on first use.
        var closeTime: Long = CacheUtils.get(requireContext(), "close_notification_time", 0L)
        // The banner shows only if notifications are off and at least 604,800,000 ms (seven days)
        // have passed since the last dismissal; for example, a dismissal three days ago gives
        // 259,200,000 ms, which is less, so the banner stays hidden.
        if (!NotificationUtils.areNotificationsEnabled(requireContext()) &&
                (System.currentTimeMillis() - closeTime) >= 7 * 24 * 60 * 60 * 1000
        ) {
            requireView().findViewById<LinearLayout>(R.id.ll_open_notification_settings).visibility =
                    View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_open_notification_settings)
                .setOnClickListener {
                val intent = Intent()
                try {
                    // Extras are chosen by API level: Android O and later get the package extra,
                    // 5.0 through 7.1 get app_package and app_uid, and versions below 5.0 switch
                    // to the app details screen instead.
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.putExtra("android.provider.extra.APP_PACKAGE", requireContext().packageName)
                        intent.putExtra("android.provider.extra.CHANNEL_ID", requireContext().applicationInfo.uid)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        intent.putExtra("app_package", requireContext().packageName)
                        intent.putExtra("app_uid", requireContext().applicationInfo.uid)
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.putExtra("package", requireContext().packageName)
                    }
                    requireContext().startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.putExtra("package", requireContext().packageName)
                    requireContext().startActivity(intent)
                }
                AnalyticsEvents.trackEvent("click_message_openpush")
            }
            requireView().findViewById<TextView>(R.id.tv_close_notification_warning).setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.ll_open_notification_settings).visibility =
                        View.GONE
                // Storing the dismissal time restarts the seven-day wait checked above.
                CacheUtils.put(requireContext(), "close_notification_time", System.currentTimeMillis())
                AnalyticsEvents.trackEvent("click_message_close")
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_open_notification_settings).visibility =
                    View.GONE
        }
    }

    private fun updateLoginView() {
        // Shows the login prompt for anonymous users and the message content for signed-in users;
        // onLoginEvent applies the same switch from the event's flag.
        if (UserHelper.getInstance().isAuthenticated) {
            requireView().findViewById<LinearLayout>(R.id.ll_stock_friend_layout).visibility = View.GONE
            requireView().findViewById<FixedNestedScrollView>(R.id.fnv_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_stock_friend_layout).visibility = View.VISIBLE
            requireView().findViewById<FixedNestedScrollView>(R.id.fnv_view).visibility = View.GONE
        }
    }

    private fun fetchApplicationListInfo() {
        // Cancels any previous application-list request so an older response cannot overwrite a
        // newer one.
        fetchApplicationInfoSub?.dispose()
        fetchApplicationInfoSub = object : NBSubscriber<TdResult<List<ApplicationListInfo>>>() {
            override fun onNext(t: TdResult<List<ApplicationListInfo>>) {
                // Only results flagged isNewSuccess replace the adapter data; other results leave
                // the list as it was.
                if (t.isNewSuccess) {
                    applicationListAdapter.setNewData(t.data)
                }
            }
        }
        // The official accounts are the columns under the subject "tthj.gzh" (公众号).
        Api2Factory.getInstance().createService(LiveServerDomainType.TD_NEWS, ImService::class.java)
                .getApplicationList("tthj.gzh", UserHelper.getInstance().sessionToken,
                        DeviceInfo2.getServerId().toString(), HttpConfig.APP_CODE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fetchApplicationInfoSub!!)
    }

    private fun showEmptyChatRow() {
        // Shows the empty-chat placeholder and hides the chat section title; the non-empty branch
        // of refreshConversationView reverses both.
        requireView().findViewById<View>(R.id.layout_empty_chat_row).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_chat_title).visibility = View.GONE
    }

    override fun onUserVisible() {
        // Reapplied on each visit, so the status bar is white whenever this page is shown.
        setStatusBarColor3(Color.WHITE)
        notifyListeners(true)
        // Loads data on every visit, so the sections stay current after returning from chat or
        // notification screens.
        fetchMessage()
        // Also rechecks the notification banner, because the user may have changed notification
        // settings while away.
        refreshAvatarView()
    }

    override fun onDestroyView() {
        // Undoes each registration made in onCreateView and onViewCreated, so none of them
        // outlives the view they touch.
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        EMClient.getInstance().chatManager().removeMessageListener(this)
        unregisterBroadcastReceiver()
        // Stops a pending conversation sort whose result would otherwise call requireView on a
        // destroyed view.
        conversationDisposable?.dispose()
    }

    /**
     * Delivered on the main thread because fetchSystemMessage's response handling updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotificationEvent(event: SystemMessageEvent) {
        fetchSystemMessage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: IMMessageEvent) {
        refreshConversationView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectEvent(event: IMConnectEvent) {
        YtxLog.debugWithTag("easeim", "IM 连接: ${event.isConnected}")
    }

    /**
     * With no thread mode set, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    fun onLoginEvent(event: LoginStatusChangedEvent) {
        if (event.isLogin) {
            requireView().findViewById<LinearLayout>(R.id.ll_stock_friend_layout).visibility = View.GONE
            requireView().findViewById<FixedNestedScrollView>(R.id.fnv_view).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_stock_friend_layout).visibility = View.VISIBLE
            requireView().findViewById<FixedNestedScrollView>(R.id.fnv_view).visibility = View.GONE
        }
    }

    override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {

    }

    override fun onMessageChanged(message: EMMessage?, change: Any?) {

    }

    override fun onMessageDelivered(messages: MutableList<EMMessage>?) {

    }

    override fun onMessageRead(messages: MutableList<EMMessage>?) {

    }

    override fun onMessageRecalled(messages: MutableList<EMMessage>?) {

    }

    override fun onMessageReceived(messages: MutableList<EMMessage>?) {

    }

    private fun fetchMessage() {
        // Anonymous users trigger no requests, so every section keeps whatever it showed before.
        if (UserHelper.getInstance().isAuthenticated) {
            refreshConversationView()
            fetchSystemMessage()
            fetchApplicationListInfo()
        }
    }

    private fun fetchSystemMessage() {
        // Disposes the previous unread-count subscriber before starting a new one.
        systemMessageSub?.dispose()
        systemMessageSub = object : NBSubscriber<PushMessageNotReadResult>() {
            override fun onNext(t: PushMessageNotReadResult) {
                refreshSystemMessageView(t)
            }
        }
        val pushMessageService = RetrofitManager.getInstance().createService(FServerDomainType.NEWS,PushMessageService::class.java)
        // The response is observed on the main thread so refreshSystemMessageView can update views
        // directly.
        pushMessageService.getIpoUnreadCount(1,UserHelper.getInstance().sessionToken
                ,DeviceInfo2.getServerId(),"com.example.app")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(systemMessageSub!!)
    }

    /**
     * Uses only the first entry of data. The row text falls back from the title to the content to
     * a fixed string, and the red dot shows when total is above zero. With null or empty data only
     * the text is reset, and the time and dot keep their previous state.
     */
    private fun refreshSystemMessageView(systemMessage: PushMessageNotReadResult) {
        var pushMessage : PushMessageNotReadResult.PushMessageBean? = null
        if (systemMessage.data != null && systemMessage.data.isNotEmpty()) {
            pushMessage = systemMessage.data.first()
        }
        val conversationTime = DateTime.now().millis
        if (pushMessage != null) {
            if (pushMessage.messageTitle.isNotEmpty()) {
                systemTxt.text = pushMessage.messageTitle
            } else if (pushMessage.messageContent.isNotEmpty()) {
                systemTxt.text = pushMessage.messageContent
            } else {
                systemTxt.text = "天天黄金"
            }
            MessageTimeUtils.updateLastMessageTime(pushMessage.createTime, conversationTime)
            requireView().findViewById<View>(R.id.layout_system_message).findViewById<TextView>(R.id.time).text =
                    WxDateUtils.getTimeStringAutoShort(Date(pushMessage.createTime), false)
            requireView().findViewById<View>(R.id.layout_system_message)
                    .findViewById<TextView>(R.id.unread_msg_red_point).visibility =
                    if (systemMessage.total > 0) View.VISIBLE else View.GONE
        } else {
            systemTxt.text = "目前暂无消息"
        }
    }

    private fun buriedPointType(value: String) {

    }

    private fun buriedPointName(value: String) {

    }

    /**
     * Besides setting the back action, which tracks the click and finishes the host activity, it
     * re-runs the notification banner check.
     */
    private fun refreshAvatarView() {
        requireView().findViewById<TitleBar>(R.id.title_bar).setLeftIconAction(View.OnClickListener {
            AnalyticsEvents.trackEvent("click_message_back")
            activity?.finish()
        })
        updateNotificationWarningView()
    }

    private fun refreshConversationView() {
        YtxLog.debugWithTag("easeim", "IM 刷新回话列表")
        try {
            // Pairs each conversation with its last message time, or null when it has no messages;
            // this map runs on the calling thread before the stream below starts.
            val conversationList = EMClient.getInstance().chatManager().allConversations.map {
                Pair(it.value.lastMessage?.msgTime, it.value)
            }

            conversationDisposable?.dispose()
            // Conversations without a last message are dropped, and the rest are sorted newest
            // first; for example A at 1000, B with no message and C at 3000 become C, A.
            conversationDisposable = Observable.fromIterable(conversationList)
                    .filter { it.first != null }
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .toObservable()
                    .subscribe(object : Consumer<List<Pair<Long?, EMConversation>>> {
                        override fun accept(t: List<Pair<Long?, EMConversation>>) {
                            // Clearing before refilling makes an empty result leave the list empty
                            // rather than stale.
                            conversations.clear()
                            if (t.isNotEmpty()) {
                                conversations.addAll(t.sortedByDescending { it.first }
                                        .map {
                                            it.second
                                        }
                                )
                            }
                            // With no conversations, the placeholder row shows only when the
                            // stored IM-enabled flag is false, and the title bar's right text is
                            // cleared in either case.
                            if (conversations.size == 0) {
                                if (!UserHelper.getInstance().isImEnabledStored) {
                                    showEmptyChatRow()
                                }
                                requireView().findViewById<TitleBar>(R.id.title_bar).setRightText("")
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_chat_title).visibility = View.VISIBLE
                                requireView().findViewById<View>(R.id.layout_empty_chat_row).visibility = View.GONE
                            }
                            val conversationListView: EaseConversationList? = requireView().findViewById(R.id.list_view)
                            if (conversationListView != null) {
                                // The list view gets the same newest-first order used to fill
                                // conversations.
                                conversationListView.refresh(t.sortedByDescending { it.first }.map { it.second })
                            }
                        }
                    })
        } catch (e: Throwable) {
            // Any failure while reading conversations is logged and the list keeps its previous
            // state.
            YtxLog.debugWithTag(TAG, "refreshConversationView" + e.stackTrace)
        }
    }

    /**
     * A nested class without inner, so it holds no reference to the fragment, only to the list
     * view it was given. On the group-changed action it rebuilds the same newest-first list as
     * refreshConversationView, skipping conversations without messages.
     */
    class MyBroadcastReceiver(var listView: EaseConversationList) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("action_group_changed" == intent?.action) {
                val conversationList = EMClient.getInstance().chatManager().allConversations.map {
                    Pair(it.value.lastMessage?.msgTime, it.value)
                }
                Observable.fromIterable(conversationList)
                        .filter { it.first != null }
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .toObservable()
                        .subscribe(object : Consumer<List<Pair<Long?, EMConversation>>> {
                            override fun accept(t: List<Pair<Long?, EMConversation>>) {
                                //刷新对话列表
                                listView.refresh(t.sortedByDescending { it.first }
                                        .map { it.second }
                                )
                            }
                        })

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The network subscribers are disposed here, at fragment destruction, while view-bound
        // listeners are released earlier in onDestroyView.
        fetchApplicationInfoSub?.dispose()
        systemMessageSub?.dispose()
    }

}
