package com.nortevio.tdapp.module.wode.notify

import android.graphics.Color
import android.text.TextUtils
import com.nortevio.tdapp.R
import com.nortevio.tdapp.module.wode.notify.model.PushMessageResult.PushMessageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.im.easeui.utils.WxDateUtils
import java.util.Date

class MessageAdapter : BaseQuickAdapter<PushMessageBean, BaseViewHolder>(R.layout.item_me_message_center) {
    override fun convert(holder: BaseViewHolder?, item: PushMessageBean?) {
        bindItem(holder, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, bean: PushMessageBean?) {
        holder?.setText(R.id.tv_msg_title, bean?.messageTitle)
        holder?.setText(R.id.tv_desc_msg, bean?.messageContent)
        // createTime is taken as epoch milliseconds for Date.
        holder?.setText(R.id.tv_time_msg, WxDateUtils.getTimeStringAutoShort(Date(bean?.createTime!!), true))
        holder?.setTextColor(R.id.tv_desc_msg, Color.parseColor("#E6121C32"))
        holder?.setTextColor(R.id.tv_msg_title, Color.parseColor("#121C32"))
        holder?.setTextColor(R.id.tv_look, Color.parseColor("#A88460"))
        // The flag means visible, so title and content are shown only when non-empty.
        holder?.setGone(R.id.tv_msg_title, !TextUtils.isEmpty(bean?.messageTitle))
        holder?.setGone(R.id.tv_desc_msg, !TextUtils.isEmpty(bean?.messageContent))
        // The "look" link is hidden for dataType 0 and 1, for type 3 without ext.id and for type 2
        // without ext.url. Every other item shows it, including a null bean.
        if (bean != null
                && (bean.dataType == 3 && TextUtils.isEmpty(bean.ext?.id)
                        || bean.dataType == 2 && TextUtils.isEmpty(bean.ext?.url)
                        || bean.dataType == 1 || bean.dataType == 0)) {
            holder?.setGone(R.id.tv_look, false)
        } else {
            holder?.setGone(R.id.tv_look, true)
        }
    }
}
