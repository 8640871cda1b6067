/*
 * Base row of line-type tabs, keyed by string in tabs, with one currentTab. Construction inflates
 * the subclass layout, lets the subclass fill tabs and choose currentTab, selects that tab, and
 * attaches one click handler to each tab. It then pads and paints the top and bottom borders. A
 * click moves the selection and reports the new and previous types to listener. show(lineType)
 * clicks the tab stored under lineType.value, so programmatic selection follows the same path as a
 * tap.
 */
package com.nortevio.chart.widget.lineType;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nortevio.chart.listener.OnLineTypeChangeListener;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.theme.ThemeConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsLineTypeTabContainer extends LinearLayout implements ILineTypeTabContainer {
    protected Map<String, LineTypeTab> tabs = new HashMap<>();
    protected LineTypeTab currentTab;
    /**
     * The EMPTY default lets the click handler notify without a null check. Setting null here
     * makes the next tab change throw.
     */
    protected OnLineTypeChangeListener listener = OnLineTypeChangeListener.EMPTY;

    public AbsLineTypeTabContainer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AbsLineTypeTabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AbsLineTypeTabContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnLineTypeChangeListener(OnLineTypeChangeListener listener) {
        this.listener = listener;

    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // init runs from this class's constructor, so initTabs and setupCurrentTab run before
        // subclass field initializers and must not depend on them. The layout is inflated first so
        // they can find the tab views.
        LayoutInflater.from(context).inflate(getLayoutResource(), this);

        initTabs();

        setupCurrentTab();

        // setupCurrentTab may leave currentTab null, in which case no tab starts selected.
        if (currentTab != null) {
            currentTab.setSelected(true);
        }

        setClickListeners();

        // The top and bottom padding equal the border widths, so content does not cover the lines
        // drawBorder paints at the edges.
        setPadding(0, ThemeConfig.themeConfig.lineType.up_border_width, 0, ThemeConfig.themeConfig.lineType.down_border_width);
        drawBorder();
    }

    protected abstract void initTabs();

    protected abstract void setupCurrentTab();

    private void initAttrs(AttributeSet attrs, int defStyleAttr) {

    }

    protected abstract int getLayoutResource();

    @Override
    public LineType getCurrentLineType() {
        // Returns null when there is no current tab or when it has been deselected.
        if (currentTab != null && currentTab.isSelected()) {
            return currentTab.getLineType();
        } else {
            return null;
        }
    }

    private void setClickListeners() {
        // Only tabs in the map at this point get a handler. Tabs added later are never wired.
        for (View v : tabs.values()) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!(v instanceof LineTypeTab)) {
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Clicking the tab that is already current and selected does nothing and sends
                    // no notification.
                    if (currentTab.isSelected() && v.getId() == currentTab.getId()) {
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // When the current tab was deselected, clicking it again reselects it.
                    // previousTab and the clicked tab are then the same view, so it ends selected
                    // and the listener receives the same type twice.
                    if (!currentTab.isSelected()) {
                        currentTab.setSelected(true);
                    }
                    LineTypeTab previousTab = currentTab;
                    LineType previousType = previousTab.getLineType();
                    LineType currentType = ((LineTypeTab) v).getLineType();
                    // A tab with no line type is ignored, though the reselect step above has
                    // already run.
                    if (currentType == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    currentTab = (LineTypeTab) v;
                    previousTab.setSelected(false);
                    currentTab.setSelected(true);
                    // notify listener there is a new change of line type
                    listener.onLineTypeChanged(currentType, previousType);
                    NBSActionInstrumentation.onClickEventExit();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    protected void drawBorder() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ThemeConfig.themeConfig.lineType.background);
                // The size is read at draw time, so the fill and border lines follow the view's
                // current size.
                float width = getWidth();
                float height = getHeight();
                canvas.drawRect(0, 0, width, height, paint);
                paint.setColor(ThemeConfig.themeConfig.lineType.border_color);
                // A border width of 0 or less skips that line, which matches the padding set in
                // init.
                if (ThemeConfig.themeConfig.lineType.up_border_width > 0) {
                    paint.setStrokeWidth(ThemeConfig.themeConfig.lineType.up_border_width);
                    canvas.drawLine(0, 0, width, 0, paint);
                }
                if (ThemeConfig.themeConfig.lineType.down_border_width > 0) {
                    paint.setStrokeWidth(ThemeConfig.themeConfig.lineType.down_border_width);
                    canvas.drawLine(0, height, width, height, paint);
                }
            }
        });
        setBackgroundDrawable(shapeDrawable);
    }

    protected boolean isPortrait() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void show(LineType lineType) {
        // The tab is looked up by lineType.value, and an unknown value is ignored. performClick
        // goes through the handler above, so the listener is notified just as for a tap.
        LineTypeTab tab = tabs.get(lineType.value);
        if (tab == null) {
            return;
        }
        tab.performClick();
    }

    public LineTypeTab getSelectedTab() {
        return currentTab;
    }

}
