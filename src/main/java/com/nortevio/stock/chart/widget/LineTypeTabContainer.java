/*
 * Top bar of chart period tabs. Construction inflates the layout, binds eight LineTypeTab views to
 * this click listener, selects the day tab, and paints a themed background with a bottom divider.
 * A click on an ordinary tab switches straight to its type and notifies the
 * LineTypeChangedListener. A click on a group tab opens a LineTypePopupWindow, whose choice comes
 * back through onSelected. Both paths go through updateSelection, which recomputes every tab's
 * selected state and then resets currentTab, and the host window, if set, is dimmed while the
 * popup is open until onDismiss restores it.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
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

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.gesture.LineTypeChangedListener;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 顶部页签的容器
 * 分时，五日，日k，周k，月k是可以直接选择的
 * 分钟k线是在一个弹出窗口中选择的
 */
@NBSInstrumented
public class LineTypeTabContainer extends LinearLayout implements View.OnClickListener,
        PopupWindow.OnDismissListener, LineTypePopupWindow.OnLineTypeSelectedListener {
    private LineTypeTab avgTab;
    private LineTypeTab avg5dTab;
    private LineTypeTab dayKTab;
    private LineTypeTab weekKTab;
    private LineTypeTab monthKTab;
    private LineTypeTab minuteTab;
    private LineTypeTab dkTab;
    /**
     * Starts as DEFAULT so notifications have a target before any listener is set; both call sites
     * check for null, so setting null silences them.
     */
    protected LineTypeChangedListener lineTypeChangeListener = LineTypeChangedListener.DEFAULT;
    private LineTypePopupWindow popup;
    private LineTypeTab kpTab;
    private CategoryInfo categoryInfo;

    public LineTypeTabContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public void setOnLineTypeChangeListener(LineTypeChangedListener lineTypeChangeListener) {
        this.lineTypeChangeListener = lineTypeChangeListener;
    }

    public LineTypeTabContainer(Context context) {
        this(context, null);
    }

    public LineTypeTabContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The tabs must be bound before selectDefaultTab, which reads and selects them.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.stock_line_type_tab_container, this);
        bindTabs();
        selectDefaultTab();
        setBackgroundDrawable(getBgDrawable());
    }

    private void bindTabs() {
        avgTab = (LineTypeTab) findViewById(R.id.tv_AVG);
        avg5dTab = (LineTypeTab) findViewById(R.id.tv_AVG2);
        dayKTab = (LineTypeTab) findViewById(R.id.tv_1d);
        kpTab = (LineTypeTab) findViewById(R.id.tv_kp);
        dkTab = (LineTypeTab) findViewById(R.id.tv_dk);
        weekKTab = (LineTypeTab) findViewById(R.id.tv_1w);
        monthKTab = (LineTypeTab) findViewById(R.id.tv_1M);
        minuteTab = (LineTypeTab) findViewById(R.id.tv_5m);

        // click event
        avgTab.setOnClickListener(this);
        avg5dTab.setOnClickListener(this);
        dayKTab.setOnClickListener(this);
        kpTab.setOnClickListener(this);
        dkTab.setOnClickListener(this);
        weekKTab.setOnClickListener(this);
        monthKTab.setOnClickListener(this);
        minuteTab.setOnClickListener(this);
    }

    /**
     * Call after a theme change. It rebuilds this background, makes each tab rebuild its selected
     * drawable, and rethemes the popup if one has been created.
     */
    public void refreshTabs() {
        setBackgroundDrawable(getBgDrawable());
        avgTab.refreshStyle();
        avg5dTab.refreshStyle();
        dayKTab.refreshStyle();
        dkTab.refreshStyle();
        kpTab.refreshStyle();
        weekKTab.refreshStyle();
        monthKTab.refreshStyle();
        minuteTab.refreshStyle();
        if (popup != null) {
            popup.applyTheme();
        }
    }

    private ShapeDrawable getBgDrawable() {
        return new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(ThemeConfig.current.highlightStyle.containerBgColor);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setColor(ThemeConfig.current.highlightStyle.dividerColor);
                // The divider is half the theme divider width thick, measured up from the bottom
                // edge.
                canvas.drawRect(0, getHeight() - DensityUtils.dpToPx(getResources(), ThemeConfig.current.highlightStyle.dividerWidth) / 2, getRight(), getBottom(), paint);
            }
        });
    }

    /**
     * A tab is selected only when both its type and its indicator index match. The minute tab is
     * also selected for k5m, k15m, k30m and k60m whatever type it holds. For example, (k1d, "DK")
     * selects only the DK tab and makes it currentTab.
     */
    public void updateSelection(LineType lineType, String index) {
        avgTab.setSelected(avgTab.getLineType() == lineType && avgTab.getCurrentIndex().equals(index));
        avg5dTab.setSelected(avg5dTab.getLineType() == lineType && avg5dTab.getCurrentIndex().equals(index));
        dayKTab.setSelected(dayKTab.getLineType() == lineType && dayKTab.getCurrentIndex().equals(index));
        kpTab.setSelected(kpTab.getLineType() == lineType && kpTab.getCurrentIndex().equals(index));
        dkTab.setSelected(dkTab.getLineType() == lineType && dkTab.getCurrentIndex().equals(index));
        weekKTab.setSelected(weekKTab.getLineType() == lineType && weekKTab.getCurrentIndex().equals(index));
        monthKTab.setSelected(monthKTab.getLineType() == lineType && monthKTab.getCurrentIndex().equals(index));
        minuteTab.setSelected((minuteTab.getLineType() == lineType || LineType.k5m == lineType || LineType.k15m == lineType
                || LineType.k30m == lineType || LineType.k60m == lineType) && minuteTab.getCurrentIndex().equals(index));
        // Relabels the minute tab after its selection state is set, because setContentText acts
        // only on a selected group tab.
        minuteTab.setContentText(lineType);
        selectTabForType(lineType, index);
    }

    /**
     * The popup is created on first use and sized to the minute tab; later calls only readjust its
     * width, since the tab may have been resized. It then highlights the current tab's type.
     */
    private void showPopup(View anchor) {
        if (popup == null) {
            popup = new LineTypePopupWindow(getContext(), minuteTab.getWidth());
            popup.setCategoryInfo(categoryInfo);
            popup.setOnSelectedListener(this);
            popup.setOnDismissListener(this);
        }
        popup.adjustWidth(minuteTab.getWidth());
        setWindowBackgroundAlpha(0.7f);
        popup.showAsDropDown(anchor);
        popup.highlightType(currentTab.getLineType());
    }

    /**
     * Host window whose alpha is changed while the popup is open; when it is unset, no dimming
     * happens.
     */
    public Window window;

    public void setmWindow(Window mWindow) {
        this.window = mWindow;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void setWindowBackgroundAlpha(float bgAlpha) {
        // Without a window the popup still opens, just without dimming.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // The alpha applies to the whole window, not only its background.
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    /**
     * The day tab is the starting selection, using whatever index its XML gives ("MA" when none is
     * given).
     */
    protected void selectDefaultTab() {
        currentTab = dayKTab;
        updateSelection(currentTab.getLineType(), currentTab.getCurrentIndex());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A group tab only opens the popup; the selection change and the listener call wait for a
        // choice in onSelected.
        if (v instanceof LineTypeTab) {
            LineTypeTab selected = (LineTypeTab) v;
            if (selected.isGroupTab()) {
                showPopup(v);
            } else {
                // The old tab is kept before switching so the listener receives both the new type
                // and the previous one.
                LineTypeTab oldTab = currentTab;
                currentTab = selected;
                updateSelection(currentTab.getLineType(), currentTab.getCurrentIndex());
                if (null != lineTypeChangeListener) {
                    lineTypeChangeListener.onLineTypeChanged(currentTab.getLineType(), oldTab.getLineType(), currentTab.getCurrentIndex());
                }
                // Only resets the popup's text colours; the popup itself is not dismissed here.
                hidePopup();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onSelected(String text, LineType lineType) {
        // Choosing the type already shown does nothing, so the listener is never told of an
        // unchanged type from the popup.
        if (lineType == currentTab.getLineType()) {
            return;
        }
        LineType oldType = currentTab.getLineType();
        // The minute tab's type must be set before updateSelection, which compares against it. If
        // the minute tab is a group tab, setContentText inside updateSelection may replace the
        // popup text with the label mapped for that type.
        currentTab = minuteTab;
        currentTab.setLineType(lineType.value);
        currentTab.setLineTypeText(text);

        updateSelection(currentTab.getLineType(), currentTab.getCurrentIndex());
        if (null != lineTypeChangeListener) {
            lineTypeChangeListener.onLineTypeChanged(currentTab.getLineType(), oldType, currentTab.getCurrentIndex());
        }
    }

    public void hidePopup() {
        if (popup == null) {
            return;
        }
        popup.resetTextColors();
    }

    protected LineTypeTab currentTab;

    /**
     * Derives currentTab from the type. A day type picks its tab by index: "MA" gives the day tab,
     * "DK" the DK tab, and any other index the KP tab. Minute types also store the type on the
     * minute tab, and types outside the switch, such as k1m, leave currentTab unchanged.
     */
    private void selectTabForType(LineType lineType, String index) {
        switch (lineType) {
            case avg:
                currentTab = avgTab;
                break;
            case avg5d:
                currentTab = avg5dTab;
                break;
            case k1d:
                if (index.equals("MA")) {
                    currentTab = dayKTab;
                } else if (index.equals("DK")) {
                    currentTab = dkTab;
                } else {
                    currentTab = kpTab;
                }
                break;
            case k1w:
                currentTab = weekKTab;
                break;
            case k1M:
                currentTab = monthKTab;
                break;
            case k5m:
            case k15m:
            case k30m:
            case k60m:
                currentTab = minuteTab;
                minuteTab.setLineType(lineType.value);
                break;
        }

    }

    /**
     * GONE removes the tab from the layout, not only from view.
     */
    public void setDKVisiable(boolean show) {
        if (dkTab != null) {
            dkTab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setKPVisiable(boolean show) {
        if (kpTab != null) {
            kpTab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
        // An id containing "usindex" in any letter case hides the five-day and minute tabs;
        // nothing here shows them again for a later category.
        if (this.categoryInfo != null && avgTab != null && this.categoryInfo.id.toLowerCase().contains("usindex")) {
            avg5dTab.setVisibility(GONE);
            minuteTab.setVisibility(GONE);
        }
    }

    /**
     * Restores full window opacity when the popup closes, undoing the dimming applied in
     * showPopup.
     */
    @Override
    public void onDismiss() {
        setWindowBackgroundAlpha(1f);
    }
}
