/*
 * Inflates a row of period tabs, keeps one as the current tab, marks it selected and reports each
 * change to an OnLineTypeChangeListener as the new type and the previous one. In portrait the
 * minute periods share the tab lineTypeTabmm. A tab whose isGroup() is true opens a
 * LineTypePopWindow, and picks made there come back through onItemClick. In landscape each minute
 * period has its own tab. Every path ends in switchSelected, which updates the selection marks and
 * then currentTab; the window set through setmWindow is dimmed while the popup is open.
 */
package com.nortevio.chart.widget.newLineType;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nortevio.chart.R;
import com.nortevio.chart.listener.OnLineTypeChangeListener;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;
import com.nortevio.chart.widget.lineType.LineTypeTab;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * ========================================
 * <p/>
 * 描 述：经典周期Tab
 * <p/>
 * ========================================
 */
@NBSInstrumented
public class LineTypeTabContainer extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener,LineTypePopWindow.OnItemClickListener {
    /**
     * Points at the average tab once construction ends, so it is not null afterwards; for any
     * minute type it ends up as lineTypeTabmm, even after a landscape minute tab was clicked.
     */
    protected LineTypeTab currentTab;
    /**
     * 均线
     */
    private LineTypeTab lineTypeTabAvg;
    /**
     * 日线
     */
    private LineTypeTab lineTypeTab1d;
    /**
     * 周线
     */
    private LineTypeTab lineTypeTab1w;
    /**
     * 月线
     */
    private LineTypeTab lineTypeTab1M;
    /**
     * 1分钟
     */
    private LineTypeTab lineTypeTab1m;
    /**
     * 5分钟
     */
    private LineTypeTab lineTypeTab5m;
    /**
     * 15分钟
     */
    private LineTypeTab lineTypeTab15m;
    /**
     * 30分钟
     */
    private LineTypeTab lineTypeTab30m;
    /**
     * 60分钟
     */
    private LineTypeTab lineTypeTab60m;
    /**
     * 分钟
     */
    private LineTypeTab lineTypeTabmm;

    /**
     * Created on the first group-tab click and reused afterwards; null until then, which
     * initPopItemDefaultColor checks.
     */
    private LineTypePopWindow lineTypePopWindow;

    /**
     * Window whose alpha drops to 0.7 while the popup is open and returns to 1 on dismiss; if it
     * is never set, no dimming happens.
     */
    public Window mWindow;

    public void setmWindow(Window mWindow) {
        this.mWindow = mWindow;
    }

    private void setWindowBackgroundAlpha(float alpha) {
        if (mWindow == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.alpha = alpha;
        mWindow.setAttributes(layoutParams);
    }

    /**
     * Starts as EMPTY so a change before setOnLineTypeChangeListener has a target; a null set
     * later is tolerated by the null checks before each callback.
     */
    protected OnLineTypeChangeListener listener = OnLineTypeChangeListener.EMPTY;

    public void setOnLineTypeChangeListener(OnLineTypeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Maps LineType.value to the tab that shows it; the five minute types all map to
     * lineTypeTabmm, and the landscape per-minute tabs have no entry.
     */
    protected Map<String, LineTypeTab> tabs = new HashMap<>();

    /**
     * Runs from the constructor after initView, so the tab fields are set; an override in a
     * subclass runs before that subclass's own field initializers.
     */
    protected void setupCurrentTab() {
        currentTab = lineTypeTabAvg;
        switchSelected(currentTab.getLineType());
    }

    public LineTypeTabContainer(Context context) {
        this(context, null);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The layout must be inflated into this view before initView looks the tabs up, and
     * setupCurrentTab needs those tabs.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_stock_line_type_tab_container, this);
        initView();
        setupCurrentTab();
        setBackgroundDrawable(getBgDrawable());
    }

    private void initView() {
        lineTypeTabAvg = (LineTypeTab) findViewById(R.id.tv_AVG);
        lineTypeTab1d = (LineTypeTab) findViewById(R.id.tv_1d);
        lineTypeTab1w = (LineTypeTab) findViewById(R.id.tv_1w);
        lineTypeTab1M = (LineTypeTab) findViewById(R.id.tv_1M);
        lineTypeTabmm = (LineTypeTab) findViewById(R.id.tv_mm);
        lineTypeTab60m = (LineTypeTab) findViewById(R.id.tv_60m);
        lineTypeTab30m = (LineTypeTab) findViewById(R.id.tv_30m);
        lineTypeTab15m = (LineTypeTab) findViewById(R.id.tv_15m);
        lineTypeTab5m = (LineTypeTab) findViewById(R.id.tv_5m);
        lineTypeTab1m = (LineTypeTab) findViewById(R.id.tv_1m);
        lineTypeTabAvg.setOnClickListener(this);
        lineTypeTab1d.setOnClickListener(this);
        lineTypeTab1w.setOnClickListener(this);
        lineTypeTab1M.setOnClickListener(this);
        lineTypeTabmm.setOnClickListener(this);
        lineTypeTab60m.setOnClickListener(this);
        lineTypeTab30m.setOnClickListener(this);
        lineTypeTab15m.setOnClickListener(this);
        lineTypeTab5m.setOnClickListener(this);
        lineTypeTab1m.setOnClickListener(this);
        tabs.put(LineType.avg.value, lineTypeTabAvg);
        tabs.put(LineType.k1d.value, lineTypeTab1d);
        tabs.put(LineType.k1w.value, lineTypeTab1w);
        tabs.put(LineType.k1M.value, lineTypeTab1M);
        tabs.put(LineType.k1m.value, lineTypeTabmm);
        tabs.put(LineType.k5m.value, lineTypeTabmm);
        tabs.put(LineType.k15m.value, lineTypeTabmm);
        tabs.put(LineType.k30m.value, lineTypeTabmm);
        tabs.put(LineType.k60m.value, lineTypeTabmm);
    }

    /**
     * Fills the whole view with the theme background, then draws a border strip border_width tall
     * at the bottom: with a height of 44 and a border_width of 1, the strip starts at y 43; colors
     * are read on every draw.
     */
    private ShapeDrawable getBgDrawable() {
        return new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(ThemeConfig.themeConfig.indexType.background);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

                paint.setColor(ThemeConfig.themeConfig.indexType.border_color);
                canvas.drawRect(0, getHeight() - ThemeConfig.themeConfig.indexType.border_width, getRight(), getBottom(), paint);
            }
        });
    }


    /**
     * Selects each fixed tab whose type equals lineType. In portrait lineTypeTabmm is selected for
     * any minute type and its text follows it; in landscape only the matching tab is, e.g. k15m
     * selects lineTypeTab15m. Tabs of the hidden orientation keep their old state, so
     * onConfigurationChanged calls this again.
     */
    private void switchSelected(LineType lineType) {
        lineTypeTabAvg.setSelected(lineTypeTabAvg.getLineType() == lineType);
        lineTypeTab1d.setSelected(lineTypeTab1d.getLineType() == lineType);
        lineTypeTab1w.setSelected(lineTypeTab1w.getLineType() == lineType);
        lineTypeTab1M.setSelected(lineTypeTab1M.getLineType() == lineType);
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            lineTypeTabmm.setSelected(lineTypeTabmm.getLineType() == lineType||LineType.k1m ==lineType||LineType.k5m ==lineType ||LineType.k15m ==lineType||LineType.k30m ==lineType||LineType.k60m ==lineType);
            lineTypeTabmm.setContentText(lineType);
        }else {
            lineTypeTab1m.setSelected(LineType.k1m ==lineType);
            lineTypeTab5m.setSelected(LineType.k5m ==lineType);
            lineTypeTab15m.setSelected(LineType.k15m ==lineType);
            lineTypeTab30m.setSelected(LineType.k30m ==lineType);
            lineTypeTab60m.setSelected(LineType.k60m ==lineType);
        }
        updateCurrentTab(lineType);
    }

    /**
     * Selects a type as if the user chose it; a value with no entry in tabs is ignored. Minute
     * types go through onItemClick with the enum name as label, since clicking lineTypeTabmm would
     * open the popup. Other types use performClick, which notifies the listener even when the type
     * is already current, while onItemClick skips an unchanged type.
     */
    public void show(LineType lineType) {
        LineTypeTab lineTypeTab = tabs.get(lineType.value);
        if (lineTypeTab != null) {
            if (lineTypeTab == lineTypeTabmm){
                onItemClick(lineType.name,lineType);
            }else {
                lineTypeTab.performClick();
            }
        }
    }

    private CategoryInfo categoryInfo;

    /**
     * Builds the popup once with this container as item and dismiss listener, then resets its
     * width on every call to the current width of lineTypeTabmm, since that width can change
     * between calls.
     */
    private void showLineTypePopWindow(View anchor) {
        if (lineTypePopWindow == null) {
            lineTypePopWindow = new LineTypePopWindow(getContext(), lineTypeTabmm.getWidth());
            lineTypePopWindow.setCategoryInfo(categoryInfo);
            lineTypePopWindow.setListener(this);
            lineTypePopWindow.setOnDismissListener(this);
        }
        lineTypePopWindow.resetWidth(lineTypeTabmm.getWidth());
        setWindowBackgroundAlpha(0.7f);
        lineTypePopWindow.showAsDropDown(anchor,(int) -DeviceUtil.dp2px(getContext().getResources(),13),  0 );
        lineTypePopWindow.initItemDefaultColor();
        lineTypePopWindow.setCurrentHighLightItem(currentTab.getLineType());
    }

    /**
     * Non-tab views are ignored. A group tab only opens the popup and leaves the current type
     * alone. Any other tab becomes current and the listener gets both types, the same one twice
     * when the current tab is clicked again.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view instanceof LineTypeTab) {
            LineTypeTab nextTab = (LineTypeTab) view;
            if (nextTab.isGroup()) {
                showLineTypePopWindow(view);
            } else {
                // Saved before switchSelected, because updateCurrentTab may reassign currentTab.
                LineTypeTab preTab = currentTab;
                currentTab = nextTab;
                switchSelected(currentTab.getLineType());

                if (listener != null) {
                    listener.onLineTypeChanged(currentTab.getLineType(), preTab.getLineType());
                }
                initPopItemDefaultColor();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 选中弹窗中的周期后，切换到分钟Tab
     *
     * @param popText 弹窗条目的文字
     */
    @Override
    public void onItemClick(String popText,LineType lineType) {
        // A pick equal to the current type fires no callback. The previous type is read before
        // setLineType because currentTab may already be lineTypeTabmm: going from k5m to k15m
        // reports (k15m, k5m), while reading afterwards would report k15m twice.
        if (lineType != currentTab.getLineType()) {
            LineType preLineType = currentTab.getLineType();
            currentTab = lineTypeTabmm;
            currentTab.setLineType(lineType.value);
            currentTab.setLineTypeText(popText);
            switchSelected(currentTab.getLineType());

            if (listener != null)
                listener.onLineTypeChanged(currentTab.getLineType(),preLineType);
        }
    }

    public void initPopItemDefaultColor() {
        if (lineTypePopWindow == null) {
            return;
        }
        lineTypePopWindow.initItemDefaultColor();
    }


    /**
     * Every minute type goes to lineTypeTabmm and is stored on it, so getCurrentLineType and the
     * popup highlight read the minute type from that tab in either orientation; an unlisted
     * constant leaves currentTab unchanged.
     */
    private void updateCurrentTab(LineType lineType) {
        switch (lineType) {
            case avg:
                currentTab = lineTypeTabAvg;
                break;
            case k1d:
                currentTab = lineTypeTab1d;
                break;
            case k1w:
                currentTab = lineTypeTab1w;
                break;
            case k1M:
                currentTab = lineTypeTab1M;
                break;
            case k1m:
            case k5m:
            case k15m:
            case k30m:
            case k60m:
                currentTab = lineTypeTabmm;
                currentTab.setLineType(lineType.value);
                break;
        }
    }

    /**
     * Called when the popup closes, because this container is its dismiss listener.
     */
    @Override
    public void onDismiss() {
        setWindowBackgroundAlpha(1f);
    }

    public LineType getCurrentLineType() {
        return currentTab.getLineType();
    }

    /**
     * Portrait shows only lineTypeTabmm and landscape only the five minute tabs; any other
     * orientation value changes no visibility.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            lineTypeTabmm.setVisibility(VISIBLE);
            lineTypeTab60m.setVisibility(GONE);
            lineTypeTab30m.setVisibility(GONE);
            lineTypeTab15m.setVisibility(GONE);
            lineTypeTab5m.setVisibility(GONE);
            lineTypeTab1m.setVisibility(GONE);
        }else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            lineTypeTabmm.setVisibility(GONE);
            lineTypeTab60m.setVisibility(VISIBLE);
            lineTypeTab30m.setVisibility(VISIBLE);
            lineTypeTab15m.setVisibility(VISIBLE);
            lineTypeTab5m.setVisibility(VISIBLE);
            lineTypeTab1m.setVisibility(VISIBLE);
        }
        // the tabs of the new orientation mark the current type (the group tab in portrait)
        switchSelected(currentTab.getLineType());
    }
}
