/*
 * Binds each ApplicationListInfo to one list row, filling in a name, a title, a short time label,
 * an unread badge and a rounded avatar loaded with Glide. Taps on the row layout are registered as
 * child clicks, so the adapter's child click listener handles them.
 */
package com.nortevio.tdapp.module.im

import android.widget.ImageView
import android.widget.TextView
import android.view.View
import com.nortevio.tdapp.R
import com.nortevio.tdapp.application.GlideApp
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.im.easeui.utils.WxDateUtils
import com.sina.ggt.httpprovider.data.me.message.ApplicationListInfo
import java.util.Date

class ApplicationListAdapter : BaseQuickAdapter<ApplicationListInfo, BaseViewHolder>(R.layout.item_application_list_info) {

    override fun convert(helper: BaseViewHolder, item: ApplicationListInfo) {
        val view = helper.itemView
        val context = view.context
        val avatar = helper.getView<ImageView>(R.id.avatar)
        val name = helper.getView<TextView>(R.id.name)
        val unreadMsgLabel = helper.getView<TextView>(R.id.unread_msg_number)
        val date = helper.getView<TextView>(R.id.time)
        val msg = helper.getView<TextView>(R.id.message)
        name.text = item.colName
        msg.text = item.title
        // showTime is converted to a Long and read as epoch milliseconds by Date.
        date.text = WxDateUtils.getTimeStringAutoShort(Date(item.showTime.toLong()), false)
        // A noRead value of "1" hides the badge. Any other value, null included, shows the badge
        // with blank text, so it works as a plain dot.
        if("1" == item.noRead){
             unreadMsgLabel.visibility = View.GONE
        }else{
            unreadMsgLabel.visibility = View.VISIBLE
            unreadMsgLabel.text = "  "
        }


        // RoundedCorners(20) rounds the corners by 20 pixels, and the default image is used both
        // while loading and on failure.
        GlideApp.with(context!!).load(item.image).apply(RequestOptions.bitmapTransform(RoundedCorners(20))).placeholder(R.mipmap.ic_image_default).error(R.mipmap.ic_image_default).into(avatar)


        // Taps reach the adapter's child click listener rather than its item click listener.
        helper.addOnClickListener(R.id.list_itease_layout)
    }
}
