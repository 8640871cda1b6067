/*
 * Shows a drop-down of five tabs and reports the tapped one to an optional listener as its text
 * plus a LineType built from its tag, then closes. The tapped view itself is kept in selectedView
 * and drives the colours painted by updateSelection, which applyTheme also calls. The
 * package-level resetTextColors and highlightType give a second, tag-based way to colour tabs that
 * leaves selectedView alone; calling reset and then highlight leaves just the matching tab
 * highlighted. adjustWidth can change the width later and applies the same 67dp floor as the
 * constructor.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class LineTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private LinearLayout container;
    private TextView tv1mView;
    private TextView tv5mView;
    private TextView tv15mView;
    private TextView tv30mView;
    private TextView tv60mView;
    //线
    private View line0;
    private View line1;
    private View line2;
    private View line3;
    /**
     * Null until the first tap, and while it is null updateSelection paints every tab in the
     * normal colour.
     */
    private TextView selectedView;
    private OnLineTypeSelectedListener selectedListener;
    private CategoryInfo categoryInfo;

    public void setOnSelectedListener(OnLineTypeSelectedListener listener) {
        this.selectedListener = listener;
    }

    public LineTypePopupWindow(Context context) {
        this(context, 0);
    }

    /**
     * Width is raised to at least 67dp and height wraps the content. At density 2.0 a request of
     * 100px becomes 134px.
     */
    public LineTypePopupWindow(Context context, int width) {
        super(context);
        int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, context.getResources().getDisplayMetrics());
        width = width < minWidth ? minWidth : width;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_line_type_tab_container, null));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    /**
     * Compares the requested width, not the clamped one, with the current width. With a 134px
     * floor and a current width of 134, a request of 100 still differs, so the width is set to 134
     * again.
     */
    public void adjustWidth(int width) {
        View contentView = getContentView();
        if (contentView != null) {
            int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, contentView.getResources().getDisplayMetrics());
            if (getWidth() != width) {
                int min = Math.max(width, minWidth);
                setWidth(min);
            }
        }
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    private void initViews() {
        container = getContentView().findViewById(R.id.ll_tab_container_view);
        tv1mView = getContentView().findViewById(R.id.tv_1m);
        tv5mView = getContentView().findViewById(R.id.tv_5m);
        tv15mView = getContentView().findViewById(R.id.tv_15m);
        tv30mView = getContentView().findViewById(R.id.tv_30m);
        tv60mView = getContentView().findViewById(R.id.tv_60m);
        line0 = getContentView().findViewById(R.id.line0);
        line1 = getContentView().findViewById(R.id.line1);
        line2 = getContentView().findViewById(R.id.line2);
        line3 = getContentView().findViewById(R.id.line3);
        container.setBackgroundColor(ThemeConfig.current.tooltipStyle.backgroundColor);
        tv1mView.setOnClickListener(this);
        tv5mView.setOnClickListener(this);
        tv15mView.setOnClickListener(this);
        tv30mView.setOnClickListener(this);
        tv60mView.setOnClickListener(this);

        // Replaces the plain colour set just above. It paints the tooltip fill and then a 2px
        // tooltip-stroke outline over the container's full bounds, reading ThemeConfig.current on
        // every draw, so a theme change shows at the next redraw.
        container.setBackgroundDrawable(new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(ThemeConfig.current.tooltipStyle.fillColor);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setColor(ThemeConfig.current.tooltipStyle.strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.0F);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }));

        // Runs last so that the dividers and tabs are already assigned.
        applyTheme();
    }

    public void applyTheme() {
        line0.setBackgroundColor(ThemeConfig.current.baseStyle.dividerColor);
        line1.setBackgroundColor(ThemeConfig.current.baseStyle.dividerColor);
        line2.setBackgroundColor(ThemeConfig.current.baseStyle.dividerColor);
        line3.setBackgroundColor(ThemeConfig.current.baseStyle.dividerColor);

        // Recolouring the tabs here means a theme change also refreshes which tab shows as
        // selected.
        updateSelection();
    }

    private void updateSelection() {
        int normalTextColor = ThemeConfig.current.tooltipStyle.normalTextColor;
        int selectedTextColor = ThemeConfig.current.tooltipStyle.selectedTextColor;
        tv1mView.setTextColor(selectedView == tv1mView ? selectedTextColor : normalTextColor);
        tv5mView.setTextColor(selectedView == tv5mView ? selectedTextColor : normalTextColor);
        tv15mView.setTextColor(selectedView == tv15mView ? selectedTextColor : normalTextColor);
        tv30mView.setTextColor(selectedView == tv30mView ? selectedTextColor : normalTextColor);
        tv60mView.setTextColor(selectedView == tv60mView ? selectedTextColor : normalTextColor);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        selectedView = (TextView) v;
        updateSelection();
        if (null != selectedListener) {
            // This class never sets the tag, so it is whatever the inflated layout gave the tab.
            // LineType.fromValue turns it into the type passed on with the tab's text.
            String name = selectedView.getText().toString();
            String type = (String) selectedView.getTag();
            LineType lineType = LineType.fromValue(type);
            selectedListener.onSelected(name, lineType);
        }
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns without change if any tab is null. Otherwise it paints all five tabs in the normal
     * colour but keeps selectedView, so a later updateSelection restores the tapped tab.
     */
    void resetTextColors() {
        if (tv1mView == null) return;
        if (tv5mView == null) return;
        if (tv15mView == null) return;
        if (tv30mView == null) return;
        if (tv60mView == null) return;
        int normalTextColor = ThemeConfig.current.tooltipStyle.normalTextColor;
        tv1mView.setTextColor(normalTextColor);
        tv5mView.setTextColor(normalTextColor);
        tv15mView.setTextColor(normalTextColor);
        tv30mView.setTextColor(normalTextColor);
        tv60mView.setTextColor(normalTextColor);
    }

    /**
     * Only adds highlights: a tab whose tag matches lineType.value, ignoring case, turns selected
     * and the others keep their colour, so call resetTextColors first to get a single highlight. A
     * tab with no tag never matches, and lineType must not be null.
     */
    void highlightType(LineType lineType) {
        String type = lineType.value;
        String tag1 = (String) tv1mView.getTag();
        String tag5 = (String) tv5mView.getTag();
        String tag15 = (String) tv15mView.getTag();
        String tag30 = (String) tv30mView.getTag();
        String tag60 = (String) tv60mView.getTag();
        int selectedTextColor = ThemeConfig.current.tooltipStyle.selectedTextColor;
        if (type.equalsIgnoreCase(tag1)) {
            tv1mView.setTextColor(selectedTextColor);
        }
        if (type.equalsIgnoreCase(tag5)) {
            tv5mView.setTextColor(selectedTextColor);
        }
        if (type.equalsIgnoreCase(tag15)) {
            tv15mView.setTextColor(selectedTextColor);
        }
        if (type.equalsIgnoreCase(tag30)) {
            tv30mView.setTextColor(selectedTextColor);
        }
        if (type.equalsIgnoreCase(tag60)) {
            tv60mView.setTextColor(selectedTextColor);
        }
    }


    public interface OnLineTypeSelectedListener {
        public void onSelected(String name, LineType lineType);
    }
}
