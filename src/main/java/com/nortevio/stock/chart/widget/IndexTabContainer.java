/*
 * A horizontal scroll strip of IndexTab children that tracks one selected tab and reports
 * selection changes to an IndexChangedListener. The constructor inflates the layout named by the
 * required indexLayout attribute, registers each IndexTab in the first child view group by its
 * index type, and picks an initial selection. Clicks, and selectNextTab through them, move the
 * selection and notify the listener, while setCurrentTabIndex moves it silently. The background
 * drawable fills with the theme color and draws thin lines along the top and bottom.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.gesture.IndexChangedListener;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.github.mikephil.charting.utils.Utils;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class IndexTabContainer extends HorizontalScrollView {

    /**
     * Keyed by each tab's index type in layout order. A second tab with the same type replaces the
     * first one's value but keeps its place in the order.
     */
    protected LinkedHashMap<String, IndexTab> tabs = new LinkedHashMap<>();
    protected IndexTab selectedTab;
    /**
     * Passing null to the setter turns off notifications, since the click handler checks for null
     * before calling.
     */
    protected IndexChangedListener indexChangedListener = IndexChangedListener.DEFAULT2;

    public IndexTabContainer(Context context) {
        this(context, null);
    }

    public IndexTabContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTabContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndexTabContainer, defStyleAttr, 0);

        int indexLayout = a.getResourceId(R.styleable.IndexTabContainer_indexLayout, -1);
        String selectedIndex = a.getString(R.styleable.IndexTabContainer_selectedIndex);
        a.recycle();

        // Without this attribute there is no layout to inflate, so construction fails with
        // IllegalArgumentException.
        if (indexLayout == -1) {
            throw new IllegalArgumentException("IndexTabContainer must set indexLayout property");
        }

        LayoutInflater.from(context).inflate(indexLayout, this, true);
        initTabs();
        // selectedIndex wins only if it names a registered tab. Otherwise the selection chosen by
        // initTabs (child 0, if it is an IndexTab) stays.
        if (!TextUtils.isEmpty(selectedIndex) && tabs.get(selectedIndex) != null) {
            selectedTab = tabs.get(selectedIndex);
        }
        if (selectedTab != null) {
            selectedTab.setSelected(true);
        }
        setBackgroundDrawable(getBgDrawable());
    }

    public String getCurrentIndexType() {
        // Returns "EMPTY" when no tab is selected, the same placeholder the click handler passes
        // as the previous type.
        return selectedTab != null ? selectedTab.getIndexType() : "EMPTY";
    }

    public void setOnIndexChangedListener(IndexChangedListener indexChangedListener) {
        this.indexChangedListener = indexChangedListener;
    }

    public void setIndexVisibility(String indexType, int visibility) {
        if (tabs.get(indexType) != null) {
            tabs.get(indexType).setVisibility(visibility);
        }
    }

    protected void initTabs() {
        // Only the first child is scanned, and it is cast to ViewGroup, so the inflated layout has
        // to place the tabs inside one container.
        if (getChildCount() > 0) {
            ViewGroup linearLayout = (ViewGroup) getChildAt(0);
            final int childCount = linearLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View view = linearLayout.getChildAt(i);
                if (view instanceof IndexTab) {
                    IndexTab tab = ((IndexTab) view);
                    tabs.put(tab.getIndexType(), tab);
                    // The default selection is whichever view sits at position 0, and only if it
                    // is an IndexTab.
                    if (i == 0) {
                        selectedTab = tab;
                    }
                    tab.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicking the current tab only restores its selected flag and skips
                            // the listener.
                            if (selectedTab == view) {
                                if (!selectedTab.isSelected()) {
                                    selectedTab.setSelected(true);
                                }
                                return;
                            }
                            IndexTab last = selectedTab;
                            selectedTab = (IndexTab) view;
                            // The new tab is selected before the old one is cleared. The listener
                            // then receives the old type (or "EMPTY") and the new type.
                            selectedTab.setSelected(true);
                            if (last != null) {
                                last.setSelected(false);
                            }
                            if (indexChangedListener != null) {
                                indexChangedListener.onIndexChanged(IndexTabContainer.this, last != null ? last.getIndexType() : "EMPTY", selectedTab.getIndexType());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Changes the selection without notifying the listener. The previously selected tab and the
     * tab keyed "MACD", if present, are deselected.
     */
    public void setCurrentTabIndex(String indexType) {
        // An unknown type leaves the current selection untouched.
        if (indexType == null || indexType.isEmpty()) return;
        IndexTab macdTab = tabs.get("MACD");
        IndexTab indexTab = tabs.get(indexType);
        if (indexTab != null) {
            if (selectedTab != null) {
                selectedTab.setSelected(false);
            }
            selectedTab = indexTab;

            if (macdTab != null) {
                macdTab.setSelected(false);
            }
            selectedTab.setSelected(true);
        }
    }

    public void selectNextTab() {
        ViewGroup linearLayout = (ViewGroup) getChildAt(0);
        Iterator<IndexTab> it = tabs.values().iterator();
        // nextIndex counts positions in the map's order until the selected tab is found, then
        // becomes the following position, wrapping to 0 after the last. With three tabs and the
        // second selected it ends at 2; with the third selected it ends at 0. If no tab is
        // selected, nothing happens.
        int nextIndex = 0;
        while (it.hasNext()) {
            IndexTab tab = it.next();
            if (tab == selectedTab) {
                if (it.hasNext()) {
                    nextIndex++;
                } else {
                    nextIndex = 0;
                }
                // The position is used as a child index of the inflated container. performClick
                // then runs the tab's click listener, so the listener is notified just as for a
                // user tap.
                View nextTab = linearLayout.getChildAt(nextIndex);
                scrollTo((int) nextTab.getX(), 0);
                nextTab.performClick();
                break;
            } else {
                nextIndex++;
            }
        }
    }

    /**
     * Call after the theme changes. It builds a new container background and makes each tab
     * rebuild its own.
     */
    public void refreshBackground() {
        setBackgroundDrawable(getBgDrawable());
        for (IndexTab tab : tabs.values()) {
            tab.refresh();
        }
    }

    private ShapeDrawable getBgDrawable() {
        return new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // Both lines are inset 5.5dp from the left and right ends.
                int verticalPadding = (int) Utils.convertDpToPixel(5.5f);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                //设置背景颜色
                paint.setColor(ThemeConfig.current.highlightStyle.backgroundColor);
                //画背景
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

                paint.setColor(ThemeConfig.current.highlightStyle.lineColor);
                //画底部和顶部的线
                float lineHeight = DensityUtils.dpToPx(getResources(), ThemeConfig.current.highlightStyle.lineHeight); //下划线高度
                // The bottom line starts half the line height above the bottom: a height of 40px
                // and lineHeight of 2px give 39. The top line drawn next spans 0 to the height
                // minus that value, which is the same half height.
                float includeLinePosition = getHeight() - lineHeight / 2;
                canvas.drawRect(verticalPadding, includeLinePosition, getRight() - verticalPadding, getBottom(), paint);
                canvas.drawRect(verticalPadding, 0, getRight() - verticalPadding, getHeight() - includeLinePosition, paint);
            }
        });
    }
}
