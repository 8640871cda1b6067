/*
 * Binds each CalendarEventBean to an item_calendar_holiday row: the event time formatted as hour
 * and minute, the content text, the star rating, and the country flag loaded with Glide into the
 * row's image view.
 */
package com.soltetec.newstar.module.headline.calendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.data.CalendarEventBean
import com.soltetec.newstar.module.headline.util.HeadlineDateUtil

class CalendarPageEventListAdapter(var context: Context) : BaseQuickAdapter<CalendarEventBean, BaseViewHolder>(R.layout.item_calendar_holiday) {
    override fun convert(helper: BaseViewHolder?, item: CalendarEventBean?) {
        // eventTime and star are asserted non-null, so a bean missing either one throws while its
        // row is being bound.
        helper?.setText(R.id.tv_time, HeadlineDateUtil.formatHourMinute(item?.eventTime!!))
        helper?.setText(R.id.tv_content, item?.eventContent)
        helper?.getView<RatingBar>(R.id.ratingbar)?.setStar(item?.star!!.toFloat())
        val country = helper?.getView<ImageView>(R.id.iv_country)
        Glide.with(context)
            .asDrawable()
            .load(item?.flagUrl)
            .apply(RequestOptions().placeholder(R.mipmap.flag_default).error(R.mipmap.flag_default))
            .into(object : ImageViewTarget<Drawable>(country!!) {
                // Puts the loaded drawable straight onto the row's flag view.
                override fun setResource(resource: Drawable?) {
                    country?.setImageDrawable(resource)
                }

            })

    }
}
