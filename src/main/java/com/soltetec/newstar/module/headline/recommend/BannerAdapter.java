/*
 * Feeds a ViewPager with banner pages built from a list of RecommendInfo items, loads each image
 * with Glide and reports clicks to a listener. Views are inflated per position and kept in
 * viewCache, while viewPositions maps each view back to its position; obtainView reuses a pooled
 * view that currently has no parent. A Handler-posted runnable moves the pager forward every four
 * seconds while autoScrolling is set. Touching a page pauses this until the touch ends. setPage
 * must be called before any page is created, because createView chooses the layout from it.
 */
package com.soltetec.newstar.module.headline.recommend;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortevio.support.core.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.signature.ObjectKey;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.soltetec.newstar.module.R;
import com.soltetec.newstar.module.headline.data.RecommendInfo;
import com.soltetec.newstar.module.headline.wight.SwipeLoopViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页焦点图Adapter
 */
public class BannerAdapter extends PagerAdapter {

    /**
     * Values for setPage: home and god_eye both use the home banner layout, and any other value
     * uses the me banner layout.
     */
    public static final String PAGE_HOME = "home";
    public static final String PAGE_GOD_EYE = "god_eye";
    public static final String PAGE_ME = "me";
    private ViewPager viewPager;
    /**
     * Pool of inflated views for each position. A view stays here after destroyItem removes it
     * from the pager.
     */
    private SparseArray<LinkedList<View>> viewCache = new SparseArray<>();
    private Map<View, Integer> viewPositions = new HashMap<>();
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the adapter.
     */
    private Handler handler = new Handler();
    private OnBannerClickListener listener;
    private List<RecommendInfo> recommendInfos;
    // 自动轮播的时间间隔
    private static final int AUTO_SCROLL_INTERVAL = 4000;
    // page参数
    private String page;
    // 自定默认图
    private int placeholderRes = -1;

    /**
     * Stops startAutoScroll from queuing a second runnable while one is already scheduled.
     */
    private boolean autoScrolling;

    public BannerAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps back to the first page after the swap. Swiping is only enabled when more than one item
     * exists; with one item, the SwipeLoopViewPager is locked.
     */
    public void setData(List<RecommendInfo> recommendInfos) {
        this.recommendInfos = recommendInfos;
        //使调用该方法时会调用 getCount()
        notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        if(viewPager instanceof SwipeLoopViewPager) {
            ((SwipeLoopViewPager) viewPager).setSwipeEnable(recommendInfos != null && recommendInfos.size() > 1);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as gone makes notifyDataSetChanged destroy and rebuild all visible
        // pages, so new data always shows.
        return POSITION_NONE;
    }

    public int getPositionByView(View view) {
        // Unboxes the stored Integer, so a view that createView did not make ends in a
        // NullPointerException.
        return viewPositions.get(view);
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void startAutoScroll() {
        if(!autoScrolling) {
            autoScrolling = true;
            handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Returns the first pooled view for this position that is not attached to a parent. Otherwise
     * it inflates a new view and adds it to the pool.
     */
    public View obtainView(ViewGroup container, int position) {
        //从对象池获取View对象
        if (viewCache.get(position) != null) {
            LinkedList<View> views = viewCache.get(position);
            if (views == null) {
                views = new LinkedList<>();
                viewCache.put(position, views);
            }
            for (View view1 : views) {
                if (view1.getParent() == null) {
                    return view1;
                }
            }
            return createView(container, position, views);
        } else {
            LinkedList<View> views = new LinkedList<>();
            viewCache.put(position, views);
            return createView(container, position, views);
        }
    }

    private View createView(ViewGroup container, int position, LinkedList<View> views) {
        int layoutRes;
        // page is dereferenced here, so it has to be set first.
        if (page.equals(PAGE_HOME) || page.equals(PAGE_GOD_EYE)) {
            layoutRes = R.layout.item_home_banner;
        } else {
            layoutRes = R.layout.item_me_banner;
        }
        View imageView = LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false);
        views.add(imageView);
        viewPositions.put(imageView, position);
        return imageView;
    }

    @Override
    public int getCount() {
        return recommendInfos == null ? 0 : recommendInfos.size();
    }

    public RecommendInfo getItemData(int position) {
        // An index past the end, or a missing list, gives null, and instantiateItem then loads no
        // image.
        return recommendInfos != null && recommendInfos.size() > position ? recommendInfos.get(position) : null;
    }

    //ViewPager会绘制position-1、position、position+1的页面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //从对象池获取View对象
        View imageView = obtainView(container, position);
        ImageView imgImage = imageView.findViewById(R.id.iv_image);

        final RecommendInfo info = getItemData(position);
        imageView.setTag(info);

        int defaultRes = placeholderRes == -1 ? R.mipmap.home_default_banner_logo : placeholderRes;
        if (info != null) {
            // Width is the screen width, and height is that width over 1.79; for example, 1080
            // gives (1080 + 0.1) / 1.79 ≈ 603.4, cut to 603. The publishTime signature gives a new
            // cache key when the item's publish time changes.
            Glide.with(imgImage.getContext()).asBitmap().load(info.attribute.imageUrl)
                    .override(DensityUtils.getScreenWidth(imgImage.getContext()), (int)(((DensityUtils.getScreenWidth(imgImage.getContext()) + 0.1f) / 1.79)))
                    .error(defaultRes).placeholder(defaultRes).signature(new ObjectKey(info.publishTime)).into(new ImageViewTarget<Bitmap>(imgImage) {
                @Override
                protected void setResource(Bitmap resource) {
                    imgImage.setImageBitmap(resource);
                }
            });
        }

        //控制轮播
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touch down pauses the carousel, and up or cancel restarts it. Returning false
                // lets the click listener still receive the touch.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        stopAutoScroll();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        //开始轮播
                        startAutoScroll();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        //item点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Object data = view.getTag();
                // The tag is the same info captured above, so a non-null RecommendInfo tag means
                // the page had data.
                if (data != null && data instanceof RecommendInfo && listener != null) {
                    listener.onBannerClick(info);
                }
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Adding works for pooled views only because obtainView returned one without a parent.
        container.addView(imageView);
        //返回一个和对象相关的值作为key，使用来判断instantiateItem(ViewGroup, int)
        // 创建一个页面的View的视图和isViewFromObject(View, Object) 返回的对象是否是同一个 View
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view leaves it without a parent, which lets obtainView reuse it for the
        // same position later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        //判断当前返回的View是否是instantiateItem返回的
        return view == o;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With fewer than two items nothing is rescheduled and autoScrolling is cleared, so a
            // later startAutoScroll posts again.
            if (viewPager != null && recommendInfos != null && recommendInfos.size() > 1) {
                // Advances by one page from the current item on each tick.
                int nextItem = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(nextItem);
                //循环
                if(isAutoScrolling()) {
                    handler.postDelayed(autoScrollRunnable, AUTO_SCROLL_INTERVAL);
                }
            } else {
                autoScrolling = false;
            }
        }
    };

    public interface OnBannerClickListener {
        void onBannerClick(RecommendInfo info);
    }
}
