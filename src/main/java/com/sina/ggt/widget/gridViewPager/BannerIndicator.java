/*
 * Shows one inflated indicator view per page of a ViewPager in a horizontal row and marks the view
 * for the current page as selected. setViewPager must be called first: it takes the pager's
 * adapter, listens for page changes and adapter data changes, builds the indicators and selects
 * one. Page selection and data changes both end in setSelectedChild, which moves the selected
 * state from the old view to the view at the pager's current index.
 */
package com.sina.ggt.widget.gridViewPager;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.widget.DisplayUtils;
import com.sina.ggt.widget.R;

@NBSInstrumented
public class BannerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private PagerAdapter adapter;
    private View selectedView;
    private int indicatorLayoutId;
    /**
     * When the page count changes, the row is rebuilt. When the count stays the same, the existing
     * views are kept and only the selection is synced again.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null || adapter == null) {
                return;
            }
            if (getChildCount() != adapter.getCount()) {
                removeAllViews();
                addIndicators();
            }
            setSelectedChild();
        }
    };

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerIndicator);
        // Resource id of the layout inflated for each indicator; 0 when the attribute is not set.
        indicatorLayoutId = typedArray.getResourceId(R.styleable.BannerIndicator_indicator_layoutId, 0);
        typedArray.recycle();
    }

    /**
     * The pager must already hold an adapter, because its observer is registered at once.
     * Listeners and views from a previous pager are removed first, so the row does not react to
     * two pagers.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(dataSetObserver);
            }
            removeAllViews();
        }
        this.viewPager = viewPager;
        adapter = viewPager.getAdapter();
        viewPager.addOnPageChangeListener(this);
        adapter.registerDataSetObserver(dataSetObserver);
        addIndicators();
        setSelectedChild();
    }

    private void setSelectedChild() {
        // Does nothing when the view for the current page is already the selected one, so repeated
        // calls do not toggle state.
        if (selectedView != getChildAt(viewPager.getCurrentItem())) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = getChildAt(viewPager.getCurrentItem());
            // No indicators exist when the adapter holds a single page
            if (selectedView != null) {
                selectedView.setSelected(true);
            }
        }
    }

    private void addIndicators() {
        // With zero or one page no views are added, so setSelectedChild finds no child.
        if (adapter.getCount() <= 1) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflating with this row as parent but not attaching it yields
            // LinearLayout.LayoutParams, which makes the cast on the next line valid.
            View view = LayoutInflater.from(getContext()).inflate(indicatorLayoutId, this, false);
            ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = DisplayUtils.dip2px(getContext(), 3.0f);
            addView(view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        setSelectedChild();
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
