/*
 * ViewPager adapter for banner images. It caches views per position, auto-scrolls every 4 seconds
 * through a Handler, and pauses scrolling while a page is touched. instantiateItem takes a cached
 * or newly inflated view, loads the banner image through ImageLoader2, and attaches touch and
 * click listeners. setPageSource must be called before the first page is built, because
 * createItemView calls equals on pageSource. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged rebuilds all pages.
 */
package com.nortevio.tdapp.support.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.support.core.utils.DensityUtils;
import com.nortevio.tdapp.R;
import com.nortevio.tdapp.application.ImageLoader2;
import com.nortevio.tdapp.http.data.BannerResult;
import com.nortevio.tdapp.support.widgets.SwipeLoopViewPager;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BannerViewAdapter extends PagerAdapter {

    public static final String HOME_PAGE = "home";
    public static final String GOD_EYE_PAGE = "god_eye";
    public static final String ME_PAGE = "me";

    private static final int AUTO_SCROLL_INTERVAL = 4 * 1000;
    /**
     * For each position, the views created for it; a view with no parent can be reused.
     */
    private SparseArray<LinkedList<View>> viewCache = new SparseArray<>();
    /**
     * Maps each created view to its position, for getPosition.
     */
    private Map<View, Integer> viewPositions = new HashMap<>();
    private List<BannerResult.BannerData> banners;
    private ViewPager viewPager;
    /**
     * Created without a Looper argument, so runnables run on the thread that built the adapter.
     */
    private Handler handler = new Handler();
    private boolean autoScrolling;
    /**
     * -1 means use R.drawable.default_img_small.
     */
    private int placeholderRes = -1;
    private String pageSource;
    private OnBannerClickListener clickListener;

    public interface OnBannerClickListener {
        void onBannerClick(BannerResult.BannerData data);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Advances one page and reschedules itself while auto scrolling. With no or one banner it
     * returns without rescheduling and clears autoScrolling, so a later startAutoScroll posts it
     * again.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewPager == null || banners == null || banners.size() <= 1) {
                autoScrolling = false;
                return;
            }
            int nextPage = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(nextPage);
            if (isAutoScrolling()) {
                handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    };

    public BannerViewAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Jumps back to page 0 and allows swiping only when there are two or more banners.
     */
    public void setBanners(List<BannerResult.BannerData> banners) {
        this.banners = banners;
        notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        if (viewPager instanceof SwipeLoopViewPager) {
            ((SwipeLoopViewPager) viewPager).setSwipeEnable(banners != null && banners.size() > 1);
        }
    }

    public int getPosition(View view) {
        // The view must have been created by this adapter; otherwise unboxing null throws
        // NullPointerException.
        return viewPositions.get(view);
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void startAutoScroll() {
        // The guard keeps repeated calls from posting the runnable twice; stopAutoScroll removes
        // any pending post.
        if (!autoScrolling) {
            autoScrolling = true;
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Returns the first cached view for this position that is not attached to a parent, or
     * inflates and caches a new one.
     */
    public View obtainItemView(ViewGroup parent, int position) {
        if (viewCache.get(position) == null) {
            LinkedList<View> cache = new LinkedList<>();
            viewCache.put(position, cache);
            return createItemView(parent, position, cache);
        } else {
            LinkedList<View> cache = viewCache.get(position);
            if (cache == null) {
                cache = new LinkedList<>();
                viewCache.put(position, cache);
            } else {
                // 复用尚未添加到父布局的页卡
                for (View child : cache) {
                    ViewParent viewParent = child.getParent();
                    if (viewParent == null) {
                        return child;
                    }
                }
            }
            return createItemView(parent, position, cache);
        }
    }

    private View createItemView(ViewGroup parent, int position, LinkedList<View> cache) {

        int layoutRes;
        // Home and god_eye pages share one layout; any other source uses the me layout.
        if (pageSource.equals(HOME_PAGE) || pageSource.equals(GOD_EYE_PAGE)) {
            layoutRes = R.layout.item_home_banner;
        } else {
            layoutRes = R.layout.item_me_banner;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        cache.add(view);
        viewPositions.put(view, position);
        return view;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    public BannerResult.BannerData getBanner(int position) {
        // Returns null when the position is past the end of the list.
        return banners != null && banners.size() > position ? banners.get(position) : null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = obtainItemView(container, position);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        final BannerResult.BannerData data = getBanner(position);
        // The same drawable is shown while loading and on error.
        int placeholder = placeholderRes == -1 ? R.drawable.default_img_small : placeholderRes;
        view.setTag(data);
        if (data != null) {
            // The image is sized to screen width by (width + 0.1) / 1.79, truncated; for example,
            // 1080 gives 603. The updateTime signature makes a changed updateTime reload the image
            // instead of using a cached bitmap.
            ImageLoader2.with(imageView.getContext()).asBitmap().load(data.image)
                    .override(DensityUtils.getScreenWidth(imageView.getContext()),
                            (int) ((DensityUtils.getScreenWidth(imageView.getContext()) + 0.1f) / 1.79))
                    .placeholder(placeholder)
                    .error(placeholder)
                    .signature(new ObjectKey(Long.valueOf(data.updateTime)))
                    .into(new ImageViewTarget<Bitmap>(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            imageView.setImageBitmap(resource);
                        }
                    });
        }

        // Pressing stops auto-scroll, and release or cancel restarts it. Returning false lets the
        // click and the pager swipe still receive the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startAutoScroll();
                        break;
                }
                return false;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Object object = v.getTag();
                if (object != null && object instanceof BannerResult.BannerData) {
                    if(clickListener != null){
                        // The listener receives the data captured when the page was built, which
                        // is also the view's tag.
                        clickListener.onBannerClick(data);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Adding the view gives it a parent, so obtainItemView will not hand it out again until
        // destroyItem removes it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }
}
