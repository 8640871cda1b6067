/*
 * Shows the past periods of a room as a list of cover, title and start time rows, and marks the
 * row whose period number equals the one set through setPeriodNo. convert binds each row as it is
 * shown and reads both the period number and the click callback from the adapter's fields, so
 * later setters take effect on rows bound afterwards.
 */
package com.soltetec.newstar.module.live.previous

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.module.live.R
import com.soltetec.newstar.module.live.support.TimeFormatUtil
import com.soltetec.newstar.module.live.support.http.data.NewPreviousVideo

/**
 * A room's past videos: cover, title and date; the one playing (its period) is marked.
 */
class PreviousVideoListAdapter : BaseQuickAdapter<NewPreviousVideo, BaseViewHolder>(R.layout.item_previous_video) {

    interface ItemClick {
        fun onItemClick(previousVideo: NewPreviousVideo)
    }

    /**
     * Compared with == in convert, so a null here also marks any row whose period number is null.
     */
    private var periodNo: String? = null
    private var itemClick: ItemClick? = null

    /**
     * Only stores the value; rows already on screen keep their mark until they are bound again.
     */
    fun setPeriodNo(periodNo: String?) {
        this.periodNo = periodNo
    }

    fun setItemClick(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    override fun convert(helper: BaseViewHolder, item: NewPreviousVideo) {
        helper.setText(R.id.tv_video_title, item.title)
        helper.setText(R.id.tv_time, TimeFormatUtil.formatTime(item.startTime))
        // Kotlin == compares the strings by content and tolerates null on either side.
        helper.setVisible(R.id.tv_playing, item.periodNo == periodNo)
        Glide.with(helper.itemView.context).load(item.img)
                .placeholder(R.mipmap.home_default_video_logo)
                .error(R.mipmap.home_default_video_logo)
                .into(helper.getView<ImageView>(R.id.iv_cover))
        // The listener is set again on every bind because row views are recycled, and the callback
        // is looked up at tap time, so a missing callback makes the tap do nothing.
        helper.itemView.setOnClickListener { itemClick?.onItemClick(item) }
    }
}
