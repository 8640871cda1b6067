/*
 * Pager adapter for a banner carousel of RecommendInfo items. Each page is inflated from one
 * layout, filled with a Glide-loaded background image and a title, and reports clicks to an
 * OnBannerClickListener. Inflated views are cached per position and reused once their parent has
 * removed them, and positionMap maps each view back to its position. Auto-scroll posts a task on a
 * Handler every four seconds; the task advances the pager one item until stopAutoScroll is called
 * or fewer than two banners remain.
 */
package com.soltetec.newstar.module.headline.wight;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.support.core.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Holds every view inflated for each position. A list can grow past one because a cached view
     * still attached to a parent cannot be reused.
     */
    private SparseArray<LinkedList<View>> viewCache = new SparseArray<>();
    /**
     * Filled by inflateItemView and read by getPosition.
     */
    private Map<View, Integer> positionMap = new HashMap<>();
    private List<RecommendInfo> banners;
    private Handler handler = new Handler();
    private boolean autoScrolling;
    private ViewPager viewPager;
    private String sourceName;
    private OnBannerClickListener onBannerClickListener;
    /**
     * -1 selects the default placeholder, bg_default_middle.
     */
    private int placeholderRes = -1;

    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public interface OnBannerClickListener {

        void onBannerClick(RecommendInfo bannerItem);
    }


    public BannerPagerAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild
     * every page before it jumps back to item 0. A SwipeLoopViewPager allows swiping only with
     * more than one banner.
     */
    public void setBanners(List<RecommendInfo> banners) {
        this.banners = banners;
        notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        if (viewPager instanceof SwipeLoopViewPager) {
            ((SwipeLoopViewPager) viewPager).setSwipeEnable(banners != null && banners.size() > 1);
        }
    }

    public void enableTransform() {
        viewPager.setPageTransformer(true, new ScalePageTransformer());
    }

    public int getPosition(View view) {
        return positionMap.get(view);
    }

    private static final int AUTO_SCROLL_INTERVAL = 4 * 1000;
    /**
     * Each run moves one item forward and reposts itself while autoScrolling stays true. With no
     * pager, no data or fewer than two banners, it clears the flag and stops, so startAutoScroll
     * has to be called again later.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || banners == null || banners.size() <= 1) {
                autoScrolling = false;
                return;
            }
            int item = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(item);
            // The flag is checked again after moving, so a stop requested in the meantime is not
            // undone by a repost.
            if (!isAutoScrolling()) {
                return;
            }
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
        }
    };

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void startAutoScroll() {
        // The guard keeps repeated calls from posting several tasks, which would advance the pager
        // more than once per interval.
        if (!autoScrolling) {
            autoScrolling = true;
            handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Returns the first cached view for this position that has no parent. A new view is inflated
     * and cached when every cached one is still attached or none exist yet.
     */
    public View obtainItemView(ViewGroup container, int position) {
        if (viewCache.get(position) != null) {
            LinkedList<View> list = viewCache.get(position);
            if (list == null) {
                list = new LinkedList<>();
                viewCache.put(position, list);
            }
            for (View view : list) {
                if (view.getParent() == null) {
                    return view;
                }
            }
            return inflateItemView(container, position, list);
        } else {
            LinkedList<View> list = new LinkedList<>();
            viewCache.put(position, list);
            return inflateItemView(container, position, list);
        }
    }

    private View inflateItemView(ViewGroup container, int position, LinkedList<View> views) {
        // attachToRoot is false because instantiateItem adds the view to the container itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_information_banner, container, false);
        views.add(view);
        positionMap.put(view, position);
        return view;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public RecommendInfo getBanner(int position) {
        return banners != null && banners.size() > position ? banners.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View v = obtainItemView(container, position);
        final ImageView imageView = (ImageView) v.findViewById(R.id.iv_image);
        final TextView titleView = v.findViewById(R.id.tv_banner_title);
        RecommendInfo info = getBanner(position);
        v.setTag(info);
        // setDefaultPlaceholder overrides this image for both the loading and error states.
        int placeholder = placeholderRes == -1 ? R.mipmap.bg_default_middle : placeholderRes;
        if (info != null) {
            // The request is sized to the screen width, with height equal to width divided by
            // 1.79: a 1080 px screen gives (1080 + 0.1) / 1.79 ≈ 603 px. publishTime is the cache
            // signature, so a banner with a new publish time loads fresh instead of using a cached
            // bitmap.
            Glide.with(imageView.getContext()).asBitmap()
                    .load(info.attribute.bgImageUrl)
                    .override(DensityUtils.getScreenWidth(imageView.getContext()), (int) ((DensityUtils.getScreenWidth(imageView.getContext()) + 0.1f) / 1.79))
                    .error(placeholder)
                    .placeholder(placeholder)
                    .signature(new ObjectKey(Long.valueOf(info.publishTime)))
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            imageView.setImageBitmap(resource);
                        }
                    });
            titleView.setText(info.title);
        }

        // Returning false leaves the touch unconsumed, so the click listener and the pager's swipe
        // handling still receive it.
        v.setOnTouchListener((v1, event) -> {
            event.getAction();
            return false;
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Analytics hooks surround the click handling; keep the enter and exit calls
                // paired.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The tag and the captured info are both set in this same instantiateItem call, so
                // the check and the callback refer to the same banner.
                Object object = v.getTag();
                if (object != null && object instanceof RecommendInfo) {
                    if (onBannerClickListener != null) {
                        onBannerClickListener.onBannerClick(info);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The pager expects this method to add the view. The returned view is the key that
        // isViewFromObject compares.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is detached but stays in viewCache. Having no parent is exactly what lets
        // obtainItemView reuse it.
        container.removeView((View) object);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDefaultPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
