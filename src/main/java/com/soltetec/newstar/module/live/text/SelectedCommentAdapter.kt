/*
 * Binds selected live comments into list rows showing avatar, name, formatted time and either a
 * picture or text. convert delegates to bindComment, which switches the picture and text views by
 * message type. Picture taps go to the adapter's child-click listener. getLastItemTime reports the
 * last row's timestamp to the caller.
 */
package com.soltetec.newstar.module.live.text

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.module.live.R
import com.soltetec.newstar.module.live.support.PatternTextView
import com.soltetec.newstar.module.live.support.TimeFormatUtil
import com.soltetec.newstar.module.live.support.http.data.NewLiveComment
import com.sina.ggt.widget.RoundedImageView

class SelectedCommentAdapter : BaseQuickAdapter<NewLiveComment, BaseViewHolder>(R.layout.item_text_live_seleted) {

    override fun convert(helper: BaseViewHolder, item: NewLiveComment) {
        bindComment(helper, item)
    }

    protected fun bindComment(helper: BaseViewHolder, item: NewLiveComment) {
        val avatarIv = helper.getView<ImageView>(R.id.civ_head_portrait)
        // The avatar is requested at 40dp in pixels, for example 120px at density 3. The default
        // circle avatar shows while loading and on failure.
        Glide.with(avatarIv.context)
                .load(item.userAvatar)
                .apply(RequestOptions().override(avatarIv.context.resources.displayMetrics.run {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, this)
                }.toInt(), avatarIv.context.resources.displayMetrics.run {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, this)
                }.toInt()).placeholder(R.mipmap.ic_default_circle_avatar)
                        .error(R.mipmap.ic_default_circle_avatar)).into(helper.getView<ImageView>(R.id.civ_head_portrait))

        helper.setText(R.id.tv_name, item.userName)
        helper.setText(R.id.tv_time, TimeFormatUtil.formatDateTimestamp(item.time))
        val ivComment = helper.getView<RoundedImageView>(R.id.iv_comment)
        val tvComment = helper.getView<PatternTextView>(R.id.tv_comment)
        // Any type other than TYPE_IMG is shown as text. Both branches set visibility because rows
        // are reused.
        if (item.messageType == NewLiveComment.TYPE_IMG) {
            ivComment.visibility = View.VISIBLE
            tvComment.visibility = View.GONE
            val content = item.content
            // image messages carry "###"-separated urls; the first one is shown
            val urls = content.split("###".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            Glide.with(ivComment.context).load(urls[0]).into(ivComment)

        } else {
            ivComment.visibility = View.GONE
            tvComment.visibility = View.VISIBLE
            tvComment.setContentText(item.content)
        }
        // Set on every bind, so taps on stock text do nothing.
        tvComment.setStockClickListener(NoOpStockClickListener)
        helper.addOnClickListener(R.id.iv_comment)
        // Hides the divider under the final row. With five items, position 4 gets none.
        helper.setVisible(R.id.v_divider, helper.adapterPosition != itemCount - 1)
    }

    fun getLastItemTime(): Long {
        // Falls back to the current time when nothing is loaded, so a timestamp is always
        // returned.
        return if (data != null && data.isNotEmpty()) getItem(data.size - 1)!!.time else System.currentTimeMillis()
    }
}
