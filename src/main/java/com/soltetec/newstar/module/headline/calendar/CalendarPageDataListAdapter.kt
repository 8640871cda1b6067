package com.soltetec.newstar.module.headline.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.nortevio.ytxemotionkeyboard.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soltetec.newstar.module.R
import com.soltetec.newstar.module.headline.data.CalendarDataBean
import com.soltetec.newstar.module.headline.util.HeadlineDateUtil

/**
 * List adapter for economic calendar data items: shows the values, the star rating,
 * the country flag and a status label coloured by the data's expected effect.
 */
class CalendarPageDataListAdapter(
    context: Context
) : BaseQuickAdapter<CalendarDataBean, BaseViewHolder>(R.layout.item_calendar_data) {

    /**
     * Kept as a property so that convert can pass it to Glide when it loads each row's flag image.
     */
    var context = context

    /**
     * Runs for each bound row. pubTime and star are force-unwrapped, so both must be non-null for
     * every item.
     */
    override fun convert(holder: BaseViewHolder?, bean: CalendarDataBean?) {
        holder?.setText(R.id.tv_time, HeadlineDateUtil.formatHourMinute(bean?.pubTime!!))
        // The unit is added in brackets unless it is "%" or empty, because percentage figures
        // carry the sign on each value instead. For example, unit "K" gives country, period and
        // indicator followed by "(K)".
        holder?.setText(
            R.id.tv_content,
            bean?.country + bean?.timePeriod + bean?.indicatorName + if (bean?.unit == "%" || bean?.unit == "") ""
            else "(${bean?.unit})"
        )
        // Each of the three figures shows "--" when it is empty, and gets a "%" suffix only when
        // the unit is "%".
        holder?.setText(
            R.id.tv_front,
            "前值：" + if (StringUtils.isEmpty(bean?.previous)) "--"
            else if (bean?.unit == "%") bean?.previous + "%"
            else bean?.previous + ""
        )
        holder?.setText(
            R.id.tv_expect,
            "预期：" + if (StringUtils.isEmpty(bean?.consensus)) "--"
            else if (bean?.unit == "%") bean?.consensus + "%"
            else bean?.consensus + ""
        )
        holder?.setText(
            R.id.tv_public,
            "公布：" + if (StringUtils.isEmpty(bean?.actual)) "--"
            else if (bean?.unit == "%") bean?.actual + "%"
            else bean?.actual + ""
        )
        val ivCountry = holder?.getView<ImageView>(R.id.iv_country)
        holder?.getView<RatingBar>(R.id.ratingbar)?.setStar(bean?.star!!.toFloat())
        // The placeholder and the error image both use the default flag. The anonymous target only
        // puts the loaded drawable on the flag view.
        Glide.with(context).asDrawable().load(bean?.flagUrl)
            .apply(RequestOptions().placeholder(R.mipmap.flag_default).error(R.mipmap.flag_default))
            .into(object : ImageViewTarget<Drawable>(ivCountry!!) {
                override fun setResource(resource: Drawable?) {
                    ivCountry?.setImageDrawable(resource)
                }
            })
        // Value the actual figure is compared with: the consensus if present, else the previous value
        val forecastValue =
            if (StringUtils.isEmpty(bean?.previous)) 0.0 else bean?.previous?.toDouble()!!
        val previousValue =
            if (StringUtils.isEmpty(bean?.consensus)) forecastValue else bean?.consensus!!.toDouble()
        // With affect 0, a higher actual picks the ld style and the "利多" label. With any other
        // affect, a higher actual picks lk and "利空", and a lower actual swaps them.
        val isDataAffect = bean?.affect == 0
        // A star of 3 or more selects the solid background set; a lower star selects the space
        // set. The checks run in order: an unpublished actual first, then exact equality, then
        // direction.
        val simOrLarBg = if (bean?.star?.toFloat()!! >= 3) {
            when {
                StringUtils.isEmpty(bean.actual) -> R.drawable.bg_shape_calendar_nopub
                bean.actual?.toDouble() == previousValue -> R.drawable.bg_shape_calendar_little_eff_solid
                bean.actual?.toDouble() ?: 0.0 > previousValue -> if (isDataAffect) R.drawable.bg_shape_calendar_ld_solid else R.drawable.bg_shape_calendar_lk_solid
                else -> if (isDataAffect) R.drawable.bg_shape_calendar_lk_solid else R.drawable.bg_shape_calendar_ld_solid
            }
        } else {
            when {
                StringUtils.isEmpty(bean.actual) -> R.drawable.bg_shape_calendar_nopub
                bean.actual?.toDouble() == previousValue -> R.drawable.bg_shape_calendar_little_eff_space
                bean.actual?.toDouble() ?: 0.0 > previousValue -> if (isDataAffect) R.drawable.bg_shape_calendar_ld_space else R.drawable.bg_shape_calendar_lk_space
                else -> if (isDataAffect) R.drawable.bg_shape_calendar_lk_space else R.drawable.bg_shape_calendar_ld_space
            }
        }
        // On solid backgrounds the text is white once the figure is published. The space set
        // colours the text by direction, using the same affect rule as the background.
        val simOrLarTextColor = if (bean?.star?.toFloat()!! >= 3) {
            when {
                StringUtils.isEmpty(bean.actual) -> "#C4C4C4"
                else -> "#FFFFFF"
            }
        } else {
            when {
                StringUtils.isEmpty(bean.actual) -> "#C4C4C4"
                bean.actual?.toDouble() == previousValue -> "#888D98"
                bean.actual?.toDouble() ?: 0.0 > previousValue -> if (isDataAffect) "#F02828" else "#02AC48"
                else -> if (isDataAffect) "#02AC48" else "#F02828"
            }
        }
        // The label does not depend on star. Its test is less-than, but equality was already
        // handled above, so the else branch covers only a strictly greater actual.
        val simOrLarText = when {
            StringUtils.isEmpty(bean?.actual) -> "未公布"
            bean.actual?.toDouble() == previousValue -> "影响较小"
            bean.actual?.toDouble() ?: 0.0 < previousValue -> if (isDataAffect) "利空 金银" else "利多 金银"
            else -> if (isDataAffect) "利多 金银" else "利空 金银"
        }
        // Background, text and colour are set together on every bind, so a recycled row never
        // keeps the previous item's status style.
        holder?.setBackgroundRes(R.id.tv_status, simOrLarBg)
        holder?.setText(R.id.tv_status, simOrLarText)
        holder?.setTextColor(R.id.tv_status, Color.parseColor(simOrLarTextColor))
    }

}
