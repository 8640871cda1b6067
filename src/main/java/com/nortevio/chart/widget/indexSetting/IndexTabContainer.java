/*
 * Lays out a horizontally scrolling row of index tabs, inflated from the layout named by the
 * indexLayout attribute, keeps one current tab selected and reports switches to an
 * OnIndexChangedListener. The constructor inflates the layout, paints the background, collects the
 * tabs, builds settings adapters for their types, applies the default tab and then wires the
 * settings button, and each step reads what an earlier one filled. Selection changes go through a
 * tab's click listener, which showIndex, switchIndex and setShowVOL reach through performClick, so
 * currentIndexTab, the settings button state and the listener stay in step. The settings button
 * opens an IndexSettingWindow built from the current tab's adapter and shown at the anchor view.
 */
package com.nortevio.chart.widget.indexSetting;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.nortevio.chart.R;
import com.nortevio.chart.listener.OnIndexChangedListener;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.widget.indexSetting.adapter.IndexSettingAdapterFactory;
import com.nortevio.chart.widget.indexSetting.adapter.IndexSettingBaseAdapter;
import com.nortevio.chart.widget.indexSetting.listenter.IndexSettingListener;
import com.nortevio.logutil.YtxLog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
@NBSInstrumented
public class IndexTabContainer extends HorizontalScrollView implements IIndexSetting, IIndexTabContainer {
    private static final String TAG = "IndexTabContainer";
    /**
     * Shared by all instances and keyed by drawable resource id; the weak references let decoded
     * settings icons be collected when no view holds them, after which getBitmap decodes them
     * again.
     */
    private static SparseArray<WeakReference<Bitmap>> drawableCache = new SparseArray<>(2);
    /**
     * Tabs keyed by their index type; when two tabs report the same type, the later child
     * overwrites the earlier one.
     */
    protected Map<String, IndexTab> tabs = new HashMap<>();
    /**
     * Stays null unless child 0 is a tab or selectedIndex names one; read by the settings button
     * and by switchIndex.
     */
    protected IndexTab currentIndexTab;

    /**
     * Settings adapters keyed by index type, filled once in the constructor; a type with no entry
     * makes the settings button do nothing.
     */
    private Map<String, IndexSettingBaseAdapter> indexSettingAdapters = new HashMap<>();
    /**
     * Starts as the DEFAULT listener rather than null; the tab click handler still checks for null
     * before notifying.
     */
    protected OnIndexChangedListener onIndexChangedListener = OnIndexChangedListener.DEFAULT;
    /*
    * 设置按钮
    * */
    private ImageView indexSetting;
    /**
     * Handed to the current adapter each time the settings window opens, so a listener set later
     * takes effect on the next open.
     */
    private IndexSettingListener settingListener;
    /**
     * 对齐锚点，默认显示在自身view下，也可以自行设置锚点
     */
    private View anchor;
    /**
     * 绘制自己的边框
     */
    private boolean drawBorder = true;

    private boolean showVOL = true;

    /**
     * Hiding VOLUME while it is current clicks MACD so the selection leaves the hidden tab;
     * showing it leaves the selection alone. Without a VOLUME tab only the flag is stored, and
     * without MACD the hidden tab stays current.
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

    @Override
    public void setAnchor(Object anchor) {
        // Any non-View argument is ignored and the anchor keeps its previous value, which is this
        // container by default.
        if (anchor instanceof View) {
            this.anchor = (View) anchor;
        }
    }

    /**
     * 设置指标发生变化时的回调
     */
    @Override
    public void setOnIndexChangedListener(final OnIndexChangedListener changedListener) {
        this.onIndexChangedListener = changedListener;
    }

    @Override
    public void setSettingListener(IndexSettingListener listener) {
        this.settingListener = listener;
    }

    public IndexTabContainer(Context context) {
        this(context, null);
    }

    public IndexTabContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public IndexTabContainer(final Context context, @Nullable final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Reads the layout to inflate, the initially selected index type and the border flag; the
        // flag stays true unless the attribute is present.
        TypedArray indexTypedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexTabContainer, defStyle, 0);
        int indexLayout = indexTypedArray.getResourceId(R.styleable.IndexTabContainer_indexLayout, -1);
        String selectedIndex = indexTypedArray.getString(R.styleable.IndexTabContainer_selectedIndex);
        if (indexTypedArray.hasValue(R.styleable.IndexTabContainer_drawITCBorder))
            drawBorder = indexTypedArray.getBoolean(R.styleable.IndexTabContainer_drawITCBorder, true);
        indexTypedArray.recycle();

        if (indexLayout == -1) {
            throw new IllegalArgumentException("IndexTabContainer must set indexLayout property");
        }
        // Inflating into this container makes the layout root the scroll view's child, which
        // initTabs then scans.
        LayoutInflater.from(context).inflate(indexLayout, this, true); // 添加所有指标tab

        // Padding is set here from drawBorder, which the attribute read above has already settled.
        drawBackground();
        initTabs();
        // Must follow initTabs, because adapters are created only for keys already in tabs.
        addIndexSettingAdapters(context, indexSettingAdapters);
        anchor = this; //默认是自身
        // Overrides the first-child default when selectedIndex names an existing tab.
        setDefaultTab(selectedIndex);
        // Runs last since it sets the button icon from currentIndexTab, which setDefaultTab has
        // just settled.
        initSettingButton(); //监听指标的设置按钮
    }

    /**
     * 背景和边框颜色
     */
    protected void drawBackground() {
        customPadding();
        // The Shape reads theme colours and border width at draw time, so a theme change shows on
        // the next redraw without rebuilding the drawable.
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
                    // Portrait borders the top and bottom edges, landscape the left and right,
                    // matching the sides customPadding reserves.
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
            // The cast truncates, so a border of 2.75 px reserves 2 px on each of the two bordered
            // sides.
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

    private void initSettingButton() {
        indexSetting = findViewById(R.id.btn_index_setting);
        // When the inflated layout has no btn_index_setting view, neither the click listener nor
        // an icon is set, and enableIndexSetting returns early on every later call.
        if (indexSetting == null) {
            return;
        }
        indexSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The adapter is chosen by the tab current at click time, so it follows every
                // switch made since setup.
                final IndexSettingBaseAdapter baseAdapter = indexSettingAdapters.get(currentIndexTab.getIndexType());
                // Tabs without an adapter skip the window; the tracking exit calls still run so
                // each enter is paired with an exit.
                if (baseAdapter == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The adapter receives its listeners, view and container before the window is
                // built from it.
                baseAdapter.setSettingListener(settingListener);
                baseAdapter.initView();
                baseAdapter.setIndexTabContainer(IndexTabContainer.this);
                baseAdapter.setOnIndexSettingChangedListener(onIndexChangedListener);
                IndexSettingWindow settingWindow = new IndexSettingWindow(getContext(), baseAdapter);
                settingWindow.showAtLocation(anchor);
                // Notifies after the window is shown, passing the type whose settings it displays.
                onIndexChangedListener.onShowIndexSetting(IndexTabContainer.this, currentIndexTab.getIndexType());
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Sets the initial icon and clickability for the default tab.
        enableIndexSetting(currentIndexTab);
    }

    public void enableIndexSetting(IndexTab indexTab) {
        if (indexSetting == null || indexTab == null) {
            return;
        }
        // A tab with settings disabled gets the disabled icon and an unclickable button, so the
        // window cannot be opened for it.
        if (indexTab.isEnableSetting()) {
            indexSetting.setImageBitmap(getBitmap(ThemeConfig.themeConfig.indexSetting.btn_setting_enable));
            indexSetting.setClickable(true);
        } else {
            indexSetting.setImageBitmap(getBitmap(ThemeConfig.themeConfig.indexSetting.btn_setting_disable));
            indexSetting.setClickable(false);
        }
    }

    private Bitmap getBitmap(int resId) {
        Bitmap bitmap = null;
        // Decodes when the id was never cached or its bitmap has been collected; otherwise reuses
        // the cached bitmap.
        if (drawableCache.get(resId) == null || drawableCache.get(resId).get() == null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false;
            options.inPurgeable = true;
            bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), resId, options);
            drawableCache.put(resId, new WeakReference<>(bitmap));
        } else {
            bitmap = drawableCache.get(resId).get();
        }
        return bitmap;
    }

    private void setDefaultTab(final String selectedIndexTab) {
        // An empty or unknown selectedIndex leaves the tab chosen by initTabs as current; if that
        // is null too, nothing is selected.
        if (!TextUtils.isEmpty(selectedIndexTab) && tabs.get(selectedIndexTab) != null) {
            currentIndexTab = tabs.get(selectedIndexTab);
        }
        if (currentIndexTab != null)
            currentIndexTab.setSelected(true);
    }

    protected void addIndexSettingAdapters(final Context context, Map<String, IndexSettingBaseAdapter> baseAdapterMap) {
        Set<String> indexKeys = tabs.keySet();
        for (String indexName : indexKeys) {
            final IndexSettingBaseAdapter settingAdapter = IndexSettingAdapterFactory.create(context, indexName);
            // A missing adapter is logged and skipped rather than stored as null.
            if (settingAdapter == null) {
                YtxLog.warnWithTag(TAG, "could not find indexSettingAdapter of indexName: " + indexName);
                continue;
            }
            baseAdapterMap.put(indexName, settingAdapter);
        }
    }

    protected void initTabs() {
        // Only the first child is scanned, and only its direct children; non-tab children are
        // skipped but still occupy positions.
        if (getChildCount() > 0) {
            final ViewGroup viewGroup = (ViewGroup) getChildAt(0);
            final int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                final View curChild = viewGroup.getChildAt(index);
                if (curChild instanceof IndexTab) {
                    final IndexTab indexTab = (IndexTab) curChild;
                    tabs.put(indexTab.getIndexType(), indexTab);
                    // The default comes only from child 0; if child 0 is not a tab,
                    // currentIndexTab stays null until selectedIndex or a click sets it.
                    if (index == 0) { // first position
                        currentIndexTab = indexTab;
                    }
                    indexTab.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Clicking the current tab only restores its selected state; no switch
                            // is reported and the settings button is left as is.
                            if (currentIndexTab == v) { //点击当前的tab，防止状态未改变
                                if (!currentIndexTab.isSelected()) {
                                    currentIndexTab.setSelected(true);
                                }
                            } else {
                                // The previous tab is kept so it can be deselected and reported as
                                // the from type, or as EMPTY when nothing was selected.
                                final IndexTab fromTab = currentIndexTab;
                                currentIndexTab = (IndexTab) v;
                                currentIndexTab.setSelected(true);
                                if (fromTab != null) {
                                    fromTab.setSelected(false);
                                }
                                // Refreshes the settings icon for the new tab before the listener
                                // hears about the switch.
                                enableIndexSetting(currentIndexTab);
                                if (onIndexChangedListener != null) {
                                    onIndexChangedListener.onIndexSwitched(IndexTabContainer.this, fromTab != null ? fromTab.getIndexType() : "EMPTY", currentIndexTab.getIndexType());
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

    @Override
    public void showIndex(String indexType) {
        if (TextUtils.isEmpty(indexType)) {
            return;
        }

        final IndexTab indexTab = tabs.get(indexType);
        if (indexTab != null) {
            indexTab.performClick();
            // Posted so the on-screen positions of tab and container are measured after the click
            // has been handled.
            indexTab.post(new Runnable() {
                @Override
                public void run() {
                    int[] position = new int[2];
                    indexTab.getLocationOnScreen(position);
                    int[] parentPosition = new int[2];
                    getLocationOnScreen(parentPosition);
                    int right = position[0] + indexTab.getMeasuredWidth();
                    int parentRight = parentPosition[0] + getMeasuredWidth();
                    int left = position[0];
                    int parentleft = parentPosition[0];
                    // Scrolls by the overhang: a tab whose right edge is at 420 px in a container
                    // ending at 360 px scrolls right by 60; a tab starting left of the container
                    // scrolls by the negative gap.
                    if (right > parentRight) {
                        scrollBy(right - parentRight, 0);
                    } else if (left < parentleft) {
                        scrollBy(left - parentleft, 0);
                    }
                }
            });

        }
    }

    /**
     * Clicks the next child after the current tab that is not GONE; past the last child it wraps
     * to child 1. Non-tab children are skipped only while searching for the current tab.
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
            // Tabs are matched by index type rather than identity, so the search starts at the
            // first child with the current type.
            if (indexTab.getIndexType().equals(currentIndexTab.getIndexType())) {
                int next = i;
                do {
                    // Steps forward and jumps from the last child to index 1: with 4 children, the
                    // current at 2 and child 3 GONE, it tries 3, then 1, and clicks child 1.
                    next = next == viewGroup.getChildCount() - 1 ? 1 : next + 1;
                } while (next != i && viewGroup.getChildAt(next).getVisibility() == View.GONE);
                viewGroup.getChildAt(next).performClick();
                break;
            }
        }
    }
}
