/*
 * Supplies the pages of a four-image swipeable guide to a ViewPager. instantiateItem inflates each
 * page, loads its drawable with Glide and adds the page to the container. The last page uses a
 * different layout whose go button is wired to this adapter. Clicking that button records an
 * analytics event and posts a GuideFinishEvent on the default EventBus.
 */
package com.nortevio.tdapp.module.splash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.FuturesApplication;
import com.nortevio.tdapp.support.analytics.AnalyticsEvents;
import com.bumptech.glide.Glide;
import com.google.common.collect.Lists;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

@NBSInstrumented
public class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * This list sets the page order and count; its last entry also decides which index gets the
     * end layout with the button.
     */
    private List<Integer> guideImages = Lists.newArrayList(
        R.drawable.splash_guide_1,
        R.drawable.splash_guide_2,
        R.drawable.splash_guide_3,
        R.drawable.splash_guide_4
    );

    @Override
    public int getCount() {
        return guideImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View itemView;
        // Every index except getCount() - 1 gets the plain image layout; with four images,
        // positions 0 to 2 are plain and position 3 is the end page.
        if (position != getCount() - 1) {
            itemView = inflater.inflate(R.layout.layout_guide_image, container, false);
            ImageView ivGuideImage = (ImageView) itemView.findViewById(R.id.iv_image);
            // Glide is given the application context, so the load follows the application's
            // lifecycle rather than the page's.
            Glide.with(FuturesApplication.from())
                .asDrawable()
                .load(guideImages.get(position))
                .into(ivGuideImage);
        } else {
            itemView = inflater.inflate(R.layout.layout_guide_end, container, false);
            ImageView ivGuideImage = (ImageView) itemView.findViewById(R.id.iv_image);
            Glide.with(FuturesApplication.from())
                .asDrawable()
                .load(guideImages.get(position))
                .into(ivGuideImage);
            // Only the end page registers a click listener, so onClick only ever sees its go
            // button.
            itemView.findViewById(R.id.bt_go).setOnClickListener(this);
        }
        container.addView(itemView);
        // The inflated view itself is the page key, which isViewFromObject compares by identity
        // and destroyItem removes from the container.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the handling and must stay paired
        // around it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.bt_go) {
            AnalyticsEvents.trackClickGuest();
            EventBus.getDefault().post(new GuideFinishEvent(false));
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
