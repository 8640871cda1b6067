/*
 * Binds holiday beans to rows of item_calendar_holiday. BaseQuickAdapter calls convert for each
 * row, and convert hands off to bindItem, which fills two text fields, hides the rating bar and
 * loads the country flag through Glide into a FlagImageTarget.
 */
package com.soltetec.newstar.module.headline.calendar

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.data.CalendarHolidayBean

class CalendarPageHolidayListAdapter(context: Context) : BaseQuickAdapter<CalendarHolidayBean, BaseViewHolder>(R.layout.item_calendar_holiday) {

    var context: Context;

    init {
        this.context = context
    }

    override fun convert(holder: BaseViewHolder?, bean: CalendarHolidayBean?) {
        bindItem(holder, bean)
    }

    protected fun bindItem(holder: BaseViewHolder?, bean: CalendarHolidayBean?) {
        holder?.setText(R.id.tv_time, "" + bean?.country + bean?.name)
        holder?.setText(R.id.tv_content, "" + bean?.exchangeName + bean?.restNote)

        // Passing false makes the rating bar GONE, so it takes no space in the row.
        holder?.setGone(R.id.ratingbar, false)
        Glide.with(context)
            .asDrawable()
            .load(bean?.flagUrl)
            .apply(RequestOptions().placeholder(R.mipmap.flag_default).error(R.mipmap.flag_default))
            .into(FlagImageTarget(holder?.getView<ImageView>(R.id.iv_country)!!))
    }
}
