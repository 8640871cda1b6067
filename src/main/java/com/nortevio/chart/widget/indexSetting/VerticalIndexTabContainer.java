/*
 * Shows a vertically scrolling column of index tabs inflated from the indexLayout attribute, keeps
 * one current tab selected and reports switches to an OnIndexChangedListener. There is no settings
 * button or adapter, so the constructor only inflates, paints the background, collects the tabs
 * and applies the default. Selection changes go through a tab's click listener, which showIndex,
 * switchIndex and setShowVOL reach through performClick, keeping currentIndexTab and the listener
 * in step.
 */
package com.nortevio.chart.widget.indexSetting;

import android.content.Context;
import android.content.res.Configuration;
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

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.nortevio.chart.R;
import com.nortevio.chart.listener.OnIndexChangedListener;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class VerticalIndexTabContainer extends NestedScrollView implements IIndexTabContainer {
    private static final String TAG = "VerticalIndexTabContainer";
    /**
     * Tabs keyed by index type; a later child with a repeated type replaces the earlier one.
     */
    protected Map<String, IndexTab> tabs = new HashMap<>();

    /**
     * Stays null unless child 0 is a tab or selectedIndex names one; switchIndex reads its type.
     */
    protected IndexTab currentIndexTab;

    /**
     * Starts as DEFAULT rather than null; the tab click handler also checks for null before
     * notifying.
     */
    protected OnIndexChangedListener onIndexChangedListener = OnIndexChangedListener.DEFAULT;

    /**
     * Defaults to false here, so no border or padding appears unless drawITCBorder is set to true.
     */
    private boolean drawBorder;

    private boolean showVOL = true;

    /**
     * Hiding the current VOLUME tab moves the selection to MACD when that tab exists; showing it
     * never changes the selection.
     */
    public void setShowVOL(boolean showVOL) {
        this.showVOL = showVOL;
        if (tabs.get("VOLUME") == null) {
            return;
        }
        if (showVOL) {
            tabs.get("VOLUME").setVisibility(View.VISIBLE);
        } else {
            tabs.get("VOLUME").setVisibility(View.GONE);
            if (currentIndexTab == tabs.get("VOLUME") && tabs.get("MACD") != null) {
                tabs.get("MACD").performClick();
            }
        }
    }

    /**
     * 获取当前是什么指标
     *
     * @return EMPTY 代表找不到
     */
    @Override
    public String getCurrentIndexType() {
        if (currentIndexTab != null) {
            return currentIndexTab.getIndexType();
        } else {
            return "EMPTY";
        }
    }

    /**
     * 设置指标发生变化时的回调
     */
    @Override
    public void setOnIndexChangedListener(final OnIndexChangedListener changedListener) {
        this.onIndexChangedListener = changedListener;
    }

    public VerticalIndexTabContainer(Context context) {
        this(context, null);
    }

    public VerticalIndexTabContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VerticalIndexTabContainer(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Reads the IndexTabContainer attributes: the layout to inflate, the default index type
        // and the border flag.
        TypedArray indexTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexTabContainer, defStyle, 0);
        int indexLayout = indexTypedArray.getResourceId(R.styleable.IndexTabContainer_indexLayout, -1);
        String selectedIndex = indexTypedArray.getString(R.styleable.IndexTabContainer_selectedIndex);
        if (indexTypedArray.hasValue(R.styleable.IndexTabContainer_drawITCBorder))
            drawBorder = indexTypedArray.getBoolean(R.styleable.IndexTabContainer_drawITCBorder, true);
        indexTypedArray.recycle();

        if (indexLayout == -1) {
            throw new IllegalArgumentException("VerticalIndexTabContainer must set indexLayout property");
        }


        // The inflated root becomes the child that initTabs scans, so inflation must come first.
        LayoutInflater.from(context).inflate(indexLayout, this, true); // 添加所有指标tab
        drawBackground();
        initTabs();
        // Runs after initTabs so selectedIndex can be looked up in tabs.
        setDefaultTab(selectedIndex);
    }

    /**
     * 背景和边框颜色
     */
    protected void drawBackground() {
        customPadding();
        // Theme colours and border width are read on every draw, so a theme change appears on the
        // next redraw.
        setBackgroundDrawable(new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL); //填充
                paint.setColor(ThemeConfig.themeConfig.indexType.container_background);
                float width = getWidth();
                float height = getHeight();
                canvas.drawRect(0, 0, width, height, paint);
                if (drawBorder()) {
                    float borderWidth = DeviceUtil.dp2px(getResources(), ThemeConfig.themeConfig.indexType.container_border_width);
                    paint.setColor(ThemeConfig.themeConfig.indexType.container_border_color);
                    paint.setStrokeWidth(borderWidth);
                    // Portrait borders the top and bottom edges, landscape the left and right, the
                    // same sides customPadding pads.
                    if (isPortrait()) {
                        canvas.drawLine(0, 0, width, 0, paint);
                        canvas.drawLine(0, height, width, height, paint);
                    } else {
                        canvas.drawLine(0, 0, 0, height, paint);
                        canvas.drawLine(width, 0, width, height, paint);
                    }

                }
            }
        }));
    }

    private void customPadding() {
        if (!drawBorder()) {
            return;
        }
        float borderWidth = DeviceUtil.dp2px(getResources(), ThemeConfig.themeConfig.indexType.container_border_width);
        if (isPortrait()) {
            // The border width is truncated to whole pixels, e.g. 1.5 px reserves 1 px on each
            // bordered side.
            setPadding(0, (int) borderWidth, 0, (int) borderWidth);
        } else {
            setPadding((int) borderWidth, 0, (int) borderWidth, 0);
        }
    }

    private boolean drawBorder() {
        return drawBorder;
    }

    protected boolean isPortrait() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    private void setDefaultTab(final String selectedIndexTab) {
        // An empty or unknown type keeps the first-child default.
        if (!TextUtils.isEmpty(selectedIndexTab) && tabs.get(selectedIndexTab) != null) {
            currentIndexTab = tabs.get(selectedIndexTab);
        }
        if (currentIndexTab != null)
            currentIndexTab.setSelected(true);
    }


    protected void initTabs() {
        // Only direct children of the first child are considered, and a default is taken only when
        // a tab sits at position 0.
        if (getChildCount() > 0) {
            final ViewGroup viewGroup = (ViewGroup) getChildAt(0);
            final int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                final View curChild = viewGroup.getChildAt(index);
                if (curChild instanceof IndexTab) {
                    final IndexTab indexTab = (IndexTab) curChild;
                    tabs.put(indexTab.getIndexType(), indexTab);
                    if (index == 0) { // first position
                        currentIndexTab = indexTab;
                    }
                    indexTab.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Re-clicking the current tab only restores its selected state and
                            // reports nothing.
                            if (currentIndexTab == v) {
                                if (!currentIndexTab.isSelected()) {
                                    currentIndexTab.setSelected(true);
                                }
                            } else {
                                // The previous tab is deselected after the new one is selected,
                                // and is reported as EMPTY when there was none.
                                final IndexTab fromTab = currentIndexTab;
                                currentIndexTab = (IndexTab) v;
                                currentIndexTab.setSelected(true);
                                if (fromTab != null) {
                                    fromTab.setSelected(false);
                                }
                                if (onIndexChangedListener != null) {
                                    onIndexChangedListener.onIndexSwitched(VerticalIndexTabContainer.this, fromTab != null ? fromTab.getIndexType() : "EMPTY", currentIndexTab.getIndexType());
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
        }
    }


    /**
     * 切换到此指标类型
     *
     * @param indexType 指标类型
     */
    @Override
    public void showIndex(String indexType) {
        if (TextUtils.isEmpty(indexType)) {
            return;
        }

        final IndexTab indexTab = tabs.get(indexType);
        if (indexTab != null) {
            indexTab.performClick();
            // Posted so measurement uses the positions after the click has been handled.
            indexTab.post(new Runnable() {
                @Override
                public void run() {
                    int[] position = new int[2];
                    indexTab.getLocationOnScreen(position);
                    int[] parentPosition = new int[2];
                    getLocationOnScreen(parentPosition);
                    int bottom = position[1] + indexTab.getMeasuredHeight();
                    int parentBottom = parentPosition[1] + getMeasuredHeight();
                    int top = position[1];
                    int parentTop = parentPosition[1];
                    // Scrolls by how far the tab overhangs: a tab ending at 900 px in a container
                    // ending at 800 px scrolls down 100; one starting above the top scrolls up by
                    // the negative gap.
                    if (bottom > parentBottom) {
                        scrollBy(0, bottom - parentBottom);
                    } else if (top < parentTop) {
                        scrollBy(0, top - parentTop);
                    }
                }
            });

        }
    }

    /**
     * Clicks the next child after the current tab that is not GONE; past the last child it wraps
     * to child 0.
     */
    @Override
    public void switchIndex() {
        final ViewGroup viewGroup = (ViewGroup) getChildAt(0);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View curChild = viewGroup.getChildAt(i);
            if (!(curChild instanceof IndexTab)) {
                continue;
            }
            final IndexTab indexTab = (IndexTab) curChild;
            if (indexTab.getIndexType().equals(currentIndexTab.getIndexType())) {
                final int count = viewGroup.getChildCount();
                // Checks each following child once, wrapping with modulo: with 4 children and the
                // current at 3, step 1 reaches child 0. If all others are GONE, step reaches count
                // and the current tab itself is clicked, which only keeps it selected.
                for (int step = 1; step <= count; step++) {
                    final View next = viewGroup.getChildAt((i + step) % count);
                    if (next.getVisibility() != View.GONE) {
                        next.performClick();
                        break;
                    }
                }
                break;
            }
        }
    }
}
