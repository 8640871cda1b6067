/*
 * Binds one home top-banner item into a carousel page. createView inflates the page and keeps its
 * ImageView. UpdateUI then loads the item's image into that view and sets a click that opens the
 * banner and logs a click event.
 */
package com.nortevio.tdapp.module.home.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.nortevio.tdapp.R
import com.nortevio.tdapp.application.ImageLoader2
import com.nortevio.tdapp.http.data.BannerResult
import com.nortevio.tdapp.module.banner.BannerNavigator
import com.bigkoo.convenientbanner.holder.Holder
import com.soltetec.superstar.statistics.EventBuilder
import com.soltetec.superstar.statistics.StatisticsAgent

class HomeBannerHolder : Holder<BannerResult.BannerData?> {

    /**
     * Assigned in createView, so UpdateUI depends on createView having run first for this holder.
     */
    private lateinit var iv: ImageView

    override fun createView(context: Context?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.home_liveroom_introduce, null, false)
        iv = view.findViewById(R.id.iv_activity_thumbnail)
        return view
    }

    override fun UpdateUI(context: Context?, position: Int, data: BannerResult.BannerData?) {
        // With a null context or item, the page keeps whatever image and click listener it had
        // from its previous bind.
        if (context == null || data == null) {
            return
        }

        // Makes the image fill its parent, but only when layout params already exist to change.
        if (iv.layoutParams != null) {
            iv.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            iv.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // The full-size default image serves as both placeholder and fallback, where
        // HomeBanner2Holder uses the small one.
        ImageLoader2.with(context)
                .loadString(data.image)
                .placeholderRes(R.drawable.default_img)
                .fallbackRes(R.drawable.default_img)
                .into(iv)

        iv.setOnClickListener {
            // The cast throws a ClassCastException unless the carousel was given an Activity
            // context, and the 1 here differs from the 2 that HomeBanner2Holder passes.
            BannerNavigator.openBanner(context as Activity, data, 1)
            StatisticsAgent.trackEventWithData("click_banner", EventBuilder().put("banner_type", "home_top_banner").build())
        }
    }
}
