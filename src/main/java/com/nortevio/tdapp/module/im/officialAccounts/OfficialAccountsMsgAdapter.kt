/*
 * Binds each ApplicationListInfo to one row of the official account message list, showing its
 * formatted time, title and cover image.
 */
package com.nortevio.tdapp.module.im.officialAccounts

import android.widget.ImageView
import com.nortevio.tdapp.R
import com.nortevio.tdapp.application.ImageLoader2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.im.easeui.utils.WxDateUtils
import com.sina.ggt.httpprovider.data.me.message.ApplicationListInfo
import java.util.Date

class OfficialAccountsMsgAdapter: BaseQuickAdapter<ApplicationListInfo, BaseViewHolder>(R.layout.item_official_accounts_msg_list){
    override fun convert(helper: BaseViewHolder, item: ApplicationListInfo) {
        val context = helper.itemView.context

        // showTime is a string that is parsed to a Long and passed to Date, which reads it as
        // milliseconds since the epoch.
        helper.setText(R.id.tv_date, WxDateUtils.getTimeStringAutoShort(Date(item.showTime.toLong()),true) )
        helper.setText(R.id.tv_title, item.title)
        // The same default image is shown while the cover loads and if it fails to load.
        ImageLoader2.with(context).load(item.backImage).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(helper.getView<ImageView>(R.id.iv_cover))
    }
}
