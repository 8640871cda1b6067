/*
 * Reacts to incoming IM traffic from the Hyphenate SDK and keeps each group conversation's JSON
 * extField, parsed as ConversationData, in step with it. Ordinary messages are scanned for
 * mentions of the current user or of the group, which set isAt. Command messages carry an action
 * in their ext map that may change mute flags or membership, or delete a message, and some actions
 * append a local text message as a visible tip. After each batch, updateConversationInfo copies
 * the avatar and group name from each group's last message into its extField, and an
 * IMMessageEvent is posted on EventBus so listeners can refresh. The self-join and deleteMsg paths
 * finish asynchronously through EMMsgSrv and post their own empty IMMessageEvent.
 */
package com.nortevio.tdapp.module.im

import android.text.TextUtils
import android.util.Pair
import com.nortevio.logutil.YtxLog
import com.nortevio.tdapp.module.im.event.IMMessageEvent
import com.nortevio.tdapp.module.im.model.EMMsgSrv
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.im.chat.IMHelper
import com.sina.ggt.httpprovider.data.me.message.ChatGroupStatusResult
import com.sina.ggt.httpprovider.data.me.message.ChatMessage
import com.sina.ggt.httpprovider.data.me.message.ConversationData
import com.belromex.loginprovider.http.NBException
import com.belromex.loginprovider.http.NBSubscriber
import org.greenrobot.eventbus.EventBus

/**
 * The class keeps no per-message state; every callback reads and writes conversations through
 * EMClient's chat manager, so the conversation extField is the state shared between callbacks.
 */
class MainMessageListener : EMMessageListener {
    private var TAG = "MainMessageListener"

    /**
     * Per-message handling runs first, so isAt flags are already in the extField when
     * updateConversationInfo re-parses and rewrites it. A null list returns before any update or
     * event.
     */
    override fun onMessageReceived(list: List<EMMessage>?) {
        YtxLog.debugWithTag("easeim", "onMessageReceived")
        if (list == null) return
        val listIterator = list.listIterator()
        if (listIterator != null) {
            while (listIterator.hasNext()) {
                val message = listIterator.next()
                handlerMessage(message)
            }
        }
        updateConversationInfo(false)
        EventBus.getDefault().post(IMMessageEvent(list))
    }

    /**
     * Same flow as onMessageReceived, but for command handling. The posted event carries the
     * command messages themselves, while tip messages are appended straight to their
     * conversations.
     */
    override fun onCmdMessageReceived(list: List<EMMessage>?) {
        YtxLog.debugWithTag("easeim", "onCmdMessageReceived")
        if (list == null) return
        val listIterator = list.listIterator()
        if (listIterator != null) {
            while (listIterator.hasNext()) {
                val message = listIterator.next()
                handlerCmdMessage(message)
            }
        }
        updateConversationInfo(false)

        EventBus.getDefault().post(IMMessageEvent(list))
    }

    /**
     * Read, delivery, recall and change callbacks take no action.
     */
    override fun onMessageRead(list: List<EMMessage>?) {

    }

    override fun onMessageDelivered(list: List<EMMessage>?) {

    }

    override fun onMessageRecalled(list: List<EMMessage>?) {

    }

    override fun onMessageChanged(message: EMMessage?, change: Any?) {

    }

    private fun handlerCmdMessage(message: EMMessage) {
        val extMap = message.ext()
        val msg = extMap.get("msg")?.toString()
        val groupName = extMap.get("groupName")?.toString()
        val action = extMap.get("action")?.toString()
        val account = extMap.get("account")?.toString()
        YtxLog.debugWithTag(TAG, "handlerCmdMessage: \n msg:$msg \naction:$action \naccount:$account")
        //禁言
        if ("muteGroup" == action || "muteMember" == action && isMyAccount(account)) {
            insertCmdMessage(message)
        }
        //删除用户 入群
        else if (("deleteMember" == action || "joinMember" == action) && isMyAccount(account)) {
            // A non-empty msg replaces the default tip text, so the notice shows the command's own
            // wording.
            if (!TextUtils.isEmpty(msg)) {
                insertCmdMessage(message, msg!!)
            } else {
                insertCmdMessage(message)
            }
        }
        //消息撤回
        else {
            val msgId = extMap.get("msgId")?.toString()
            //如果是删除消息 直接从会话中删除
            if ("deleteMsg" == action && !TextUtils.isEmpty(msgId)) {
                deleteCmdMessage(message, msgId!!)
                return
            }
        }
    }

    /**
     * Compares against IMHelper's user name, while handlerMessage uses EMClient.currentUser. An
     * empty or null account never matches.
     */
    private fun isMyAccount(account: String?): Boolean {
        val currentUsernName = IMHelper.getInstance().currentUsernName
        return !TextUtils.isEmpty(account) && account == currentUsernName
    }

    private fun deleteCmdMessage(message: EMMessage, msgId: String) {
        val groupId = message.conversationId()
        // Passing false means a missing conversation is not created, and the ?. call then skips
        // the removal.
        val conversation = EMClient.getInstance().chatManager()
                .getConversation(groupId,
                                 EMConversation.EMConversationType.GroupChat, false)
        conversation?.removeMessage(msgId)

        // The fetched list is used only as a signal: a non-empty result posts an empty event so
        // listeners reload.
        EMMsgSrv.get().fetchHistoryConversation().subscribe(object : NBSubscriber<List<ConversationData>>() {
            override fun onNext(conversationData: List<ConversationData>) {
                if (!conversationData.isEmpty()) {
                    EventBus.getDefault().post(IMMessageEvent(emptyList()))//修改后 数据改变通知
                }
            }
        })
    }

    /**
     * Applies a command's effect to the group conversation's ConversationData and, except for
     * removals, shows msgTip as a local message. The conversation is created if it does not exist.
     */
    private fun insertCmdMessage(message: EMMessage, msgTip: String = "[系统消息]") {
        // 使用conversationId获取每一条会话
        val msgId = message.msgId
        val extMap = message.ext()
        val userInfoExtStr = extMap.get("toInfo")?.toString()
        val msg = extMap.get("msg")?.toString()

        val groupId = message.conversationId()
        val conversationStart = EMClient.getInstance().chatManager().getConversation(
                groupId,
                EMConversation.EMConversationType.GroupChat, true)

        var insertNotSystemMsg = true
        // The tip is a locally built received text message that reuses the command's msgId and is
        // marked unread. Its ext copies type, msg and toInfo for display.
        val textMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT)
        textMessage.setAttribute("type", "cmd")
        textMessage.setAttribute("msg", msg)
        textMessage.setAttribute("toInfo", userInfoExtStr)
        textMessage.addBody(EMTextMessageBody(msgTip)) //这里为了显示

        textMessage.setMsgId(msgId)
        textMessage.unread = true

        // A failure anywhere in this block, such as malformed extField JSON, resets
        // insertNotSystemMsg, so the tip is still appended at the end.
        try {
            val extToEntity = conversationStart.extField
            val gson = Gson()
            var conversationData = gson.fromJson<ConversationData>(extToEntity, object : TypeToken<ConversationData>() {

            }.type)
            // Gson returns null for a null or empty extField, so a fresh ConversationData becomes
            // the starting state.
            if (conversationData == null) {
                conversationData = ConversationData()
            }
            val muteInt = extMap.get("mute")
            val account = extMap.get("account")?.toString()
            val action = extMap.get("action")?.toString()
            val myAction = "muteGroup" == action // 群被禁言
            val memberMute = "muteMember" == action // 禁言个人
            // Mute counts only when the ext value equals the Long 1; absence or any other value
            // gives false.
            val mute = muteInt != null && muteInt == 1L
            val myAccount = account == IMHelper.getInstance().currentUsernName
            // Example: muteGroup with mute 1 stores mute 1, and with mute 0 or missing it stores
            // 0. memberMute becomes 1 only for muteMember with mute 1 aimed at the current
            // account.
            if (myAction) {
                conversationData!!.mute = if (!myAction || !mute) 0 else 1
            }
            if (memberMute) {
                conversationData!!.memberMute = if (!memberMute || !mute || !myAccount) 0 else 1
            }
            val myMemberDelete = "deleteMember" == action  //删除成员
            val myMemberAdd = "joinMember" == action //主动增加

            // Removal of the current user appends no tip and stores isMember 0 only for this
            // conversation. updateConversationInfo(false) then refreshes the group info.
            if (myMemberDelete && myAccount) { //删除自己
                conversationData!!.isMember = 0
                conversationStart.extField = gson.toJson(conversationData)
                updateConversationInfo(false)
                return
            }

            if (myMemberDelete && !myAccount) { //删除他人
                return
            }

            try {
                // Joining as the current user clears memberMute and sets isMember. It also hands
                // appending over to getChatGroupStatus, so the tip appears only after the group's
                // mute state has been fetched.
                if (myMemberAdd && myAccount) { //主动加入自己
                    conversationData!!.memberMute = 0
                    conversationData!!.isMember = 1

                    insertNotSystemMsg = false
                }
                if (myMemberAdd && !myAccount) { //主动加入他人
                    return
                }

                if (!insertNotSystemMsg) { //自己入群：获取群状态后再插入消息
                    val groupId1 = message.conversationId()
                    getChatGroupStatus(groupId1, conversationStart, textMessage, conversationData)
                } else {
                    // In the mute cases the updated data is saved now, and the tip is appended
                    // below.
                    val gson1 = Gson()
                    conversationStart.extField = gson1.toJson(conversationData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            insertNotSystemMsg = true
            e.printStackTrace() //捕获一下异常
        }

        // This is false only on the self-join path, where the asynchronous callback appends the
        // tip instead.
        if (insertNotSystemMsg) {
            conversationStart.appendMessage(textMessage)
        }
    }

    // 获取群状况，主要是禁言的状态
    fun getChatGroupStatus(groupId: String, conversation: EMConversation, receiveMessage: EMMessage, conversationData: ConversationData) {
        // Both outcomes store mute into conversationData, write it back to the extField, append
        // the pending tip and post an empty IMMessageEvent. A result without data or group, or a
        // failed request, counts as unmuted (0).
        EMMsgSrv.get().getChatGroupStatus(groupId, false)
                .subscribe(object : NBSubscriber<ChatGroupStatusResult>() {
                    override fun onNext(result: ChatGroupStatusResult) {
                        val chatData = result.data
                        val chatGroup = chatData?.group
                        val mute = if (chatData != null && chatGroup != null) {
                            chatGroup.mute
                        } else {
                            0
                        }
                        conversationData.mute = mute
                        val gson = Gson()
                        val toJson = gson.toJson(conversationData)
                        conversation.extField = toJson
                        conversation.appendMessage(receiveMessage)
                        EventBus.getDefault().post(IMMessageEvent(emptyList()))
                    }

                    override fun onError(exception: NBException?) {
                        super.onError(exception)
                        conversationData.mute = 0
                        val gson = Gson()
                        val toJson = gson.toJson(conversationData)
                        conversation.extField = toJson
                        conversation.appendMessage(receiveMessage)
                        EventBus.getDefault().post(IMMessageEvent(emptyList()))
                    }
                })
    }

    /**
     * Sets isAt on the message's conversation when its mentions name this user or the group,
     * leaving other extField values as stored. An unknown conversation or a missing ext map
     * changes nothing.
     */
    private fun handlerMessage(message: EMMessage) {
        val groupId = message.conversationId()
        val conversation = EMClient.getInstance().chatManager().getConversation(groupId)
        if (conversation == null) {
            return
        }

        val extMap = message.ext()
        if (extMap != null) {
            val mentionsTag = extMap.get("mentions")
            // Messages without a mentions entry leave the conversation untouched.
            if (mentionsTag == null) {
                return
            }

            if (extMap != null) {
                val gson = Gson()
                // The mentions value is turned into text and parsed as a JSON array of strings; a
                // parse failure throws out of this method.
                val mentions = gson.fromJson<List<String>>(mentionsTag.toString(), object : TypeToken<List<String>>() {

                }.type)
                //--------------------------------------分割线------------------------------------------------------//
                val extTo = conversation?.extField

                // 转为实体类
                val conversationEntity = gson.fromJson<ConversationData>(extTo, object : TypeToken<ConversationData>() {

                }.type) ?: ConversationData()
                // isAt is only ever set to true here. It is saved when any entry equals the
                // current user or the group id itself; for example, mentions ["<groupId>"] flags
                // the conversation no matter who is logged in.
                if (mentions != null && !mentions.isEmpty()) {
                    val currentUserName = EMClient.getInstance().currentUser //获取自己的id/name，自己的登录账号

                    for (user in mentions) {
                        if (user.equals(currentUserName) || user.equals(groupId)) {
                            conversationEntity.isAt = true
                            val toJson = gson.toJson(conversationEntity)
                            conversation?.extField = toJson
                        }
                    }

                }
            }

        }
    }

    /**
     * Refreshes the display fields of every group conversation from the toInfo that its last
     * message carries. Fields not copied here, such as mute and isAt, survive because the stored
     * JSON is parsed and re-serialised.
     */
    private fun updateConversationInfo(hasDeleteMyInfo: Boolean) {
        val chatManager = EMClient.getInstance().chatManager()
        val conversationMap = chatManager.allConversations
        val tmpConversationMap = ArrayList<Pair<Long?, EMConversation>>(conversationMap.size)
        val it = conversationMap.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val value = entry.value
            try {
                // Only group conversations that already have an extField are updated. A missing
                // last message, or a missing toInfo (which becomes "null" and parses to null),
                // makes a later access throw, and the catch skips that conversation.
                if (value.isGroup && value.extField!= null) {
                    val lastMessage = value.lastMessage
                    val ext = lastMessage.ext()

                    val extToInfo = ext.get("toInfo")
                    val extTo = extToInfo.toString()
                    if (extTo != null && extTo.length > 0) {
                        val gson = Gson()
                        // 将转发的对象转换为实体类
                        val group = gson.fromJson<ChatMessage.ExtUserInfo>(extTo, object : TypeToken<ChatMessage.ExtUserInfo>() {

                        }.type)
                        //这里只需要头像和userName
                        //--------------------------------------分割线------------------------------------------------------//
                        val extTo2 = value.extField
                        // 转为实体类
                        val entity = gson.fromJson(extTo2, ConversationData::class.java)
                        // Every call shown passes false, so isMember keeps its stored value here.
                        if (hasDeleteMyInfo) {
                            entity!!.isMember = 0
                        }

                        // An empty or null avatar or userName keeps the stored value; otherwise
                        // userName overwrites groupName.
                        if (group.avatar != null && group.avatar.length > 0) entity!!.avatar = group.avatar

                        if (group.userName != null && group.userName.length > 0) entity!!.groupName = group.userName
                        val extStr = gson.toJson(entity)
                        value.extField = extStr
                    }
                }
            } catch (e: Throwable) {
                // 解析失败的会话直接跳过
            }

            tmpConversationMap.add(Pair(value.lastMessage?.msgTime, value))
        }

    }
}
