/*
 * Pulls conversation lists and paged message history from the TD_IM server through Retrofit and
 * writes them into the Hyphenate EMClient local store, so the chat screens can read server history
 * as ordinary EMMessage objects. fetchHistoryConversation walks each conversation record: it
 * creates the local conversation, merges group metadata into the conversation's ext field as JSON,
 * and appends the latest message if it is not stored yet. fetchHistoryMessages and
 * fetchGroupHistoryMessages both go through handleHistoryMessage, which drops delete actions,
 * reuses messages the conversation already holds and builds the missing ones.
 * convertEMMessageContent is the step both paths share to turn a server payload into a message
 * body plus attributes.
 */
package com.nortevio.tdapp.module.im.model

import android.text.TextUtils
import com.nortevio.retrofitadapter2.RetrofitManager
import com.nortevio.tdapp.http.api.ImService
import com.nortevio.tdapp.http.config.FServerDomainType
import com.nortevio.tdapp.http.data.TdResult
import com.nortevio.tdapp.module.im.ImSession
import com.nortevio.tdapp.module.im.ImUserInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMNormalFileMessageBody
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.chat.adapter.message.EMAImageMessageBody
import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody
import com.hyphenate.im.chat.IMService
import com.hyphenate.im.easeui.model.EaseAtMessageHelper
import com.hyphenate.im.easeui.utils.DownloadUtils
import com.soltetec.userprovider.device.DeviceInfo2
import com.sina.ggt.httpprovider.data.me.message.ChatGroupStatusResult
import com.sina.ggt.httpprovider.data.me.message.ChatMessage
import com.sina.ggt.httpprovider.data.me.message.ConversationData
import com.sina.ggt.httpprovider.data.me.message.MessageData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.greenrobot.eventbus.EventBus

//im 消息翻页加载
class EMMsgSrv internal constructor() : IMService {


    /**
     * Emits a single list of every conversation record that passed the filter, after each one has
     * been written locally. Results arrive on the main thread; no subscribeOn is set, so the
     * subscriber decides which thread runs the request and the local writes.
     */
    fun fetchHistoryConversation(): Observable<List<ConversationData>> {
        return RetrofitManager.getInstance().createService(FServerDomainType.TD_IM, ImService::class.java).getConversations("chat,groupchat", "", DeviceInfo2.getServerId())
                .filter {
                    // A non-zero code or null data drops the whole response, so toList then emits
                    // an empty list instead of an error.
                    it.code == 0 && it.data != null
                }
                .flatMap {
                    Observable.fromIterable(it.data)
                }
                .doOnNext { data ->
                    var conv: EMConversation? = null
                    // Single chats are keyed by data.to and groups by data.groupId, with the
                    // create flag set to true. Any other chatType leaves conv null, so
                    // conv?.appendMessage below stores nothing.
                    if ("chat" == data.chatType) {
                        conv = EMClient.getInstance().chatManager().getConversation(data.to, EMConversation.EMConversationType.Chat, true)
                    } else if ("groupchat" == data.chatType) {
                        conv = EMClient.getInstance().chatManager().getConversation(data.groupId, EMConversation.EMConversationType.GroupChat, true)
                        var tmpInfo: ConversationData? = null
                        // The previously stored JSON is decoded first, so fields this code never
                        // sets survive the update; with no ext field a fresh ConversationData is
                        // used.
                        conv.extField?.let {
                            val gson = Gson()
                            val type = object : TypeToken<ConversationData>() {}.type
                            tmpInfo = gson.fromJson<ConversationData>(it, type)
                        }
                        if (tmpInfo == null) tmpInfo = ConversationData()
                        // Mute is copied only for members (isMember == 1); otherwise the stored
                        // mute value is kept, e.g. a stored mute of 1 stays 1 when isMember is 0.
                        if (data.isMember == 1) tmpInfo!!.mute = data.mute
                        tmpInfo!!.memberMute = data.memberMute
                        tmpInfo!!.isMember = data.isMember
                        tmpInfo!!.memberCount = data.memberCount
                        tmpInfo!!.groupName = data.groupName
                        tmpInfo!!.avatar = data.avatar
                        tmpInfo!!.timestamp = data.timestamp
                        val updateStr = Gson().toJson(tmpInfo)
                        conv.setExtField(updateStr)
                    }
                    // Skips any message whose id the chat manager already has, so repeated
                    // refreshes do not append duplicates.
                    if (data.message != null &&
                            EMClient.getInstance().chatManager().getMessage(data.msgId) == null) {
                        // Both "img" and "image" map to IMAGE, and every unknown type falls back
                        // to TXT, which then reads bodies[0].msg as the text.
                        var msgType = EMMessage.Type.TXT
                        if ("img" == data.message!!.type) {
                            msgType = EMMessage.Type.IMAGE
                        } else if ("image" == data.message!!.type) {
                            msgType = EMMessage.Type.IMAGE
                        } else if ("voice" == data.message!!.type) {
                            msgType = EMMessage.Type.VOICE
                        } else if ("file" == data.message!!.type) {
                            msgType = EMMessage.Type.FILE
                        }

                        var msg: EMMessage
                        // The direction is compared case-insensitively with "SEND". Both branches
                        // take the peer id from data.to; on received messages it becomes the
                        // sender.
                        if (EMMessage.Direct.SEND.name.equals(data.direction, true)) {
                            msg = EMMessage.createSendMessage(msgType)
                            msg.to = data.to
                        } else {
                            msg = EMMessage.createReceiveMessage(msgType)
                            msg.from = data.to
                        }

                        msg.msgId = data.msgId
                        msg.msgTime = data.timestamp
                        // Any unknown chatType is treated as a one-to-one Chat.
                        msg.chatType = when (data.chatType) {
                            "groupchat" -> EMMessage.ChatType.GroupChat
                            "chatroom" -> EMMessage.ChatType.ChatRoom
                            "chat" -> EMMessage.ChatType.Chat
                            else -> EMMessage.ChatType.Chat
                        }
                        convertEMMessageContent(data.message!!, msg, msgType)
                        conv?.appendMessage(msg)
                    }
                }.toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns the raw server result with no code check, so the caller must inspect it. The request
     * runs on io and the result is delivered on the main thread.
     */
    fun getChatGroupStatus(groupId: String, withMember: Boolean):
            Observable<ChatGroupStatusResult> {
        return RetrofitManager.getInstance()
                .createService(FServerDomainType.TD_IM, ImService::class.java)
                .getChatGroupStatus(groupId, withMember)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Requires bodies to hold at least one ChatMessage.BodiesBean for TXT, IMAGE and VOICE. An
     * empty list or another element type throws, and the exception surfaces as an error in the
     * calling stream.
     */
    private fun convertEMMessageContent(content: ChatMessage, msg: EMMessage, msgType: EMMessage.Type) {
        when (msgType) {
            EMMessage.Type.TXT -> {
                val txtMsg = EMTextMessageBody((content.bodies[0] as ChatMessage.BodiesBean).msg)
                msg.addBody(txtMsg)
            }
            EMMessage.Type.IMAGE -> {
                // Local and thumbnail paths start empty; only remote locations are set below.
                val image = EMAImageMessageBody("", "")
                var url = (content.bodies[0] as ChatMessage.BodiesBean).url
                // When the body carries no url, the ext url is used instead.
                if (TextUtils.isEmpty(url)) {
                    url = content.ext?.url
                }
                image.displayName = (content.bodies[0] as ChatMessage.BodiesBean).filename
                image.remotePath = url
                // The same url serves as both the full image and the thumbnail.
                image.thumbnailRemotePath = url
                msg.addBody(EMImageMessageBody(image))
            }
            EMMessage.Type.VOICE -> {
                // Length is 0 here; the ext duration is carried only in the "duration" attribute
                // below.
                val audio = EMAVoiceMessageBody("", 0)
                audio.remotePath = (content.bodies[0] as ChatMessage.BodiesBean).url
                msg.addBody(EMVoiceMessageBody(audio))
            }
            EMMessage.Type.FILE -> {
                // No local file is attached; when ext is null the body keeps no name, url or size.
                val fileBody = EMNormalFileMessageBody(File(""))
                if (content.ext != null) {
                    // An empty fileName falls back to the url as the display name.
                    fileBody.fileName = if (!TextUtils.isEmpty(content.ext!!.fileName)) content.ext!!.fileName
                    else
                        content.ext!!.url
                    fileBody.remoteUrl = content.ext!!.url
                    // The local path is derived from the remote url; the !! throws if ext.url is
                    // null.
                    fileBody.localUrl = DownloadUtils.getLocalFilePath(content.ext!!.url!!)
                    fileBody.fileLength = content.ext!!.size.toLong()
                }
                msg.addBody(fileBody)
            }
            EMMessage.Type.CMD -> {
                msg.addBody(EMCmdMessageBody(""))
            }
        }
        // Marked SUCCESS because the message comes from the server rather than a local send.
        msg.status = EMMessage.Status.SUCCESS
        // Every message built here carries fromHistory = true, and "type" keeps the raw server
        // type string, including values that fell back to TXT.
        msg.setAttribute("fromHistory", true)
        msg.setAttribute("type", content.type)

        content.ext?.let {
            // A throw from setting the user-info attributes is swallowed, so the remaining
            // attributes are still set.
            try {
                msg.setAttribute("fromInfo", it.fromUserInfo)
                msg.setAttribute("toInfo", it.toUserInfo)
            } catch (e: Throwable) {
            }
            msg.setAttribute("miniProgramPath", it.miniProgramPath)
            msg.setAttribute("miniProgramUrl", it.miniProgramUrl)
            msg.setAttribute("url", it.url)
            msg.setAttribute("url", it.url)
            msg.setAttribute("duration", it.duration)
            msg.setAttribute("action", it.action)
            msg.setAttribute("mute", it.mute)
            msg.setAttribute("msgid", it.msgId)
            msg.setAttribute("msg", it.msg)
            msg.setAttribute("platform", it.platform)


            // Mentions are stored as a JSON array only when the list is non-empty.
            if (it.mentions != null && !it.mentions.isEmpty()) {
                msg.setAttribute("mentions", EaseAtMessageHelper.get().atListToJsonArray(it.mentions))
            }
        }
    }

    /**
     * The group variant calls getGroupMessages. timeStamp and pageSize are sent to the server as
     * the paging cursor and page size, and conversationId selects the chat.
     */
    override fun fetchGroupHistoryMessages(conversationId: String, pageSize: Int, conversation: EMConversation,
                                           timeStamp: Long): Observable<List<EMMessage>> {
        return handleHistoryMessage(true, conversation,
                RetrofitManager.getInstance()
                        .createService(FServerDomainType.TD_IM, ImService::class.java)
                        .getGroupMessages(pageSize, "", DeviceInfo2.getServerId(),
                                timeStamp, conversationId))
    }

    override fun fetchHistoryMessages(conversationId: String, pageSize: Int, conversation: EMConversation,
                                      timeStamp: Long): Observable<List<EMMessage>> {
        return handleHistoryMessage(false, conversation,
                RetrofitManager.getInstance()
                        .createService(FServerDomainType.TD_IM, ImService::class.java)
                        .getMessages(pageSize, "", DeviceInfo2.getServerId(),
                                timeStamp, conversationId))
    }

    /**
     * Unlike the conversation fetch, this does not check the response code and passes it.data
     * straight to fromIterable. No scheduler is applied, so results arrive on whatever thread the
     * request emits on.
     */
    private fun handleHistoryMessage(isGroupChat: Boolean,
                                     conversation: EMConversation,
                                     observable: Observable<TdResult<List<MessageData>>>):
            Observable<List<EMMessage>> {
        return observable
                .flatMap {
                    Observable.fromIterable(it.data)
                }
                .filter {
                    // Records whose action is deleteMsg or deleteMember are dropped before any
                    // message is built.
                    filterMsg(it)
                }
                .map { data ->
                    var msg: EMMessage? = null
                    try {
                        // A failed lookup is swallowed and treated as a missing message, so a new
                        // one is built.
                        msg = conversation.getMessage(data.msgId, true)
                    } catch (e: Throwable) {
                    }

                    // Building repeats the type, direction and chatType mapping used in
                    // fetchHistoryConversation, reading from payload instead of message.
                    if (msg == null) {
                        var msgType = EMMessage.Type.TXT
                        if ("img" == data.payload.type) {
                            msgType = EMMessage.Type.IMAGE
                        } else if ("image" == data.payload.type) {
                            msgType = EMMessage.Type.IMAGE
                        } else if ("voice" == data.payload.type) {
                            msgType = EMMessage.Type.VOICE
                        } else if ("file" == data.payload.type) {
                            msgType = EMMessage.Type.FILE
                        }

                        if (EMMessage.Direct.SEND.name.equals(data.direction, true)) {
                            msg = EMMessage.createSendMessage(msgType)
                            msg.to = data.to
                        } else {
                            msg = EMMessage.createReceiveMessage(msgType)
                            msg.from = data.to
                        }

                        msg.msgId = data.msgId
                        msg.msgTime = data.timestamp
                        msg.chatType = when (data.chatType) {
                            "groupchat" -> EMMessage.ChatType.GroupChat
                            "chatroom" -> EMMessage.ChatType.ChatRoom
                            "chat" -> EMMessage.ChatType.Chat
                            else -> EMMessage.ChatType.Chat
                        }
                        convertEMMessageContent(data.payload, msg, msgType)
                    }
                    // Both reused and newly built messages are inserted. The returned list keeps
                    // the server's order, with one entry per record that survived the filter.
                    conversation.insertMessage(msg)
                    msg
                }.toList()
                .toObservable()
    }

    private fun filterMsg(data: MessageData): Boolean {
        // A null or any other action keeps the record.
        return "deleteMsg" != data.payload.action && "deleteMember" != data.payload.action
    }

    /**
     * For a "miniProgram" message it posts an ImSession on the default EventBus, with
     * miniProgramUrl in name and qrcodeType in imIcon. Other types do nothing, and any exception
     * is swallowed.
     */
    override fun handleExtEMMessage(emMessage: EMMessage?) {
        emMessage?.apply {
            try {
                val type = getStringAttribute("type", "")
                when (type) {
                    "miniProgram" -> {
                        getStringAttribute("miniProgramPath", null)
                        val uri = getStringAttribute("miniProgramUrl", null)
                        // This local type shadows the outer one, which was already used for the
                        // when check.
                        val type = getStringAttribute("qrcodeType", null)

                        val imInfo = ImUserInfo().apply {
                            imId = ""
                            name = uri
                            imIcon = type
                        }
                        EventBus.getDefault().post(ImSession(imInfo))

                    }
                }
            } catch (e: Throwable) {
            }
        }

    }

    /**
     * A single instance is created eagerly and shared. get() is JvmStatic so Java callers can
     * reach it without going through Companion.
     */
    companion object {
        val instance: EMMsgSrv = EMMsgSrv()

        @JvmStatic
        fun get(): EMMsgSrv {
            return instance
        }
    }
}
