/*
 * Draws a row of thin bar indicators for a ViewPager and slides a highlighted bar along them as
 * pages scroll. setupDots builds one unselected bar per page plus a selected bar on top and stores
 * the pager and the sizes. setOnPageScroll then hooks the pager, so it must come after setupDots.
 * The hook turns scroll progress into a left margin for the selected bar.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.nortevio.tdapp.R;
import com.nortevio.tdapp.support.utils.DisplayUtil;
import com.alrevel.common.utils.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Viewpager底部的指示器
 */
public class ViewPagerIndicator extends RelativeLayout {

    private ViewPager viewPager;
    private int dotSpacing, dotWidth, dotHeight;
    private ImageView selectedDot;
    private int pageCount;
    private int screenWidth;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Clears any earlier bars first, so calling this again rebuilds the row for the new count.
     */
    public synchronized void setupDots(ViewPager viewPager, int count) {
        removeAllViews();
        screenWidth = DisplayUtil.getScreenSize(viewPager.getContext()).first;

        dotSpacing = DensityUtil.dp2px(viewPager.getContext(), 4.0F);
        dotWidth = DensityUtil.dp2px(viewPager.getContext(), 10.0F);
        dotHeight = DensityUtil.dp2px(viewPager.getContext(), 2.0F);
        this.viewPager = viewPager;
        this.pageCount = count;
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.width = dotWidth;
            layoutParams.height = dotHeight;
            // Each bar starts one width plus one spacing after the previous one. At a density of 2
            // (width 20px, spacing 8px) the margins are 0, 28 and 56.
            layoutParams.leftMargin = (i * (dotWidth + dotSpacing));
            dot.setLayoutParams(layoutParams);
            dot.setImageResource(R.drawable.shape_dot_unselected);
            addView(dot);
        }
        selectedDot = new ImageView(getContext());
        selectedDot.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams selectedDotLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        selectedDotLayoutParams.addRule(ALIGN_PARENT_LEFT);
        selectedDotLayoutParams.addRule(CENTER_VERTICAL);
        selectedDotLayoutParams.leftMargin = 0;
        selectedDotLayoutParams.width = dotWidth;
        selectedDotLayoutParams.height = dotHeight;
        selectedDot.setLayoutParams(selectedDotLayoutParams);
        selectedDot.setImageResource(R.drawable.shape_dot_selected);
        // Added last so it is drawn over the unselected bars.
        addView(selectedDot);
        // With fewer than two pages the row is hidden but still takes up its space, because
        // INVISIBLE rather than GONE is used.
        if (count < 2) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void setOnPageScroll(final ViewPager.OnPageChangeListener listener) {
        // Each call adds another listener and keeps earlier ones. The caller's listener, which may
        // be null, receives every callback first.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                // When the drag moves toward the previous page, position is one less than the
                // current item, so positionOffset - 1 turns the progress into a negative offset
                // from the current bar.
                if (viewPager.getCurrentItem() == position) {
                    moveSelectedDot(viewPager.getCurrentItem(), positionOffset);
                } else {
                    moveSelectedDot(viewPager.getCurrentItem(), positionOffset - 1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Instrumentation calls bracket the forwarded onPageSelected.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private synchronized void moveSelectedDot(int from, float offset) {
        if (pageCount < 2) {
            return;
        }
        // Margin = slot of the current page times the step, plus the step times the signed offset,
        // truncated. With 3 pages, step 42 and current item 2 with offset -0.3, the margin is 84 +
        // (int)(-12.6) = 72.
        int newPosition = Math.abs(from % pageCount % pageCount) * (dotSpacing + dotWidth)
                + (int) ((dotSpacing + dotWidth) * offset);
        // Margins past the last slot or below zero are ignored, so the bar stays where it was.
        if (newPosition > (pageCount - 1) * (dotSpacing + dotWidth) || newPosition < 0) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedDot.getLayoutParams();
        // The existing params are edited in place and set again so the margin change triggers a
        // new layout.
        params.leftMargin = newPosition;
        selectedDot.setLayoutParams(params);
    }

}
