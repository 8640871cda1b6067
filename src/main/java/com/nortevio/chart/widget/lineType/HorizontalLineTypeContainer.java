/*
 * Horizontal scroll wrapper around one LineTypeTabContainer that forwards each
 * ILineTypeTabContainer call to it. onMeasure sizes the tabs. In portrait, or when the row is
 * wider than this view, each tab gets a fixed width and the row scrolls. Otherwise the tabs split
 * the width through equal weights. show selects through the inner container and then, after
 * layout, scrolls just enough to bring the selected tab fully into view.
 */
package com.nortevio.chart.widget.lineType;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortevio.chart.R;
import com.nortevio.chart.listener.OnLineTypeChangeListener;
import com.nortevio.chart.model.LineType;

public class HorizontalLineTypeContainer extends HorizontalScrollView implements ILineTypeTabContainer {

    private static final String TAG = "HorizontalLineTypeContainer";
    /**
     * Built in code and added as the only scroll child. The tab strip is the child at index 0
     * inside it.
     */
    private LineTypeTabContainer actualContainer;
    private ViewGroup scrollView;

    public HorizontalLineTypeContainer(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public HorizontalLineTypeContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HorizontalLineTypeContainer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // scrollView is just this view, so its scroll calls act on this container.
        scrollView = this;
        actualContainer = new LineTypeTabContainer(context);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(actualContainer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();

        // The incoming spec is only a default, because both branches below replace it.
        int childMeasureWidth = widthMeasureSpec;
        int childWidth = 0, weight = 0;
        // This is the inner container's width from the child measure done in super.onMeasure.
        int measuredWidth = actualContainer.getMeasuredWidth();
        // Example in landscape: if this view is 1080 px wide and the row is 900 px, the weight
        // branch runs, but a 1200 px row takes the fixed-width branch.
        if(isPortrait() || width < measuredWidth) {
            childWidth = getResources().getDimensionPixelSize(R.dimen.portrait_line_type_tab_width);
            childMeasureWidth = 0;
            weight = 0;
        }else{
            childWidth = 0;
            childMeasureWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            weight = 1;
        }
        // A spec of 0 is UNSPECIFIED with size 0 in both directions. The layout params set below
        // take effect on a later pass.
        actualContainer.measure(childMeasureWidth, 0);

        // This expects the inner container's first child to be a ViewGroup whose children are all
        // LinearLayouts. Any other type fails the casts.
        ViewGroup container = (ViewGroup) actualContainer.getChildAt(0);
        int childCount = container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout childAt = (LinearLayout) container.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childAt.getLayoutParams();
            // A width of 0 with weight 1 makes the strip split its width equally, while a fixed
            // width with weight 0 gives each tab the portrait dimension.
            layoutParams.width = childWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.weight = weight;
            childAt.setLayoutParams(layoutParams);
        }
    }

    protected boolean isPortrait() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    @Override
    public void show(LineType lineType) {
        actualContainer.show(lineType);
        final LineTypeTab selectedTab = actualContainer.getSelectedTab();
        if (selectedTab != null) {
            // LineTypeTab.post，超过parent宽度后向右移动
            selectedTab.post(new Runnable() {
                @Override
                public void run() {
                    int[] tabLocation = new int[2];
                    selectedTab.getLocationOnScreen(tabLocation);
                    int[] containerLocation = new int[2];
                    HorizontalLineTypeContainer.this.getLocationOnScreen(containerLocation);
                    int tabRight = tabLocation[0] + selectedTab.getMeasuredWidth();
                    int containerRight = containerLocation[0] + HorizontalLineTypeContainer.this.getMeasuredWidth();
                    int tabLeft = tabLocation[0];
                    int containerLeft = containerLocation[0];
                    // Example: if the tab's right edge is at 1100 and the container's right edge
                    // is at 1080, the view scrolls right by 20.
                    if (tabRight > containerRight) {
                        // 超过右边界
                        HorizontalLineTypeContainer.this.scrollView.scrollBy(tabRight - containerRight, 0);
                    } else if (tabLeft < containerLeft) {
                        // A tab cut off on the left gives a negative delta, which scrolls left
                        // until the tab's left edge meets the container's.
                        HorizontalLineTypeContainer.this.scrollView.scrollBy(tabLeft - containerLeft, 0);
                        // 左边界
                    }
                }
            });
        }

    }

    @Override
    public void setOnLineTypeChangeListener(OnLineTypeChangeListener listener) {
        actualContainer.setOnLineTypeChangeListener(listener);
    }

    @Override
    public LineType getCurrentLineType() {
        return actualContainer.getCurrentLineType();
    }
}
