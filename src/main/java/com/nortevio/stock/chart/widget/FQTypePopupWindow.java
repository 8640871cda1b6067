/*
 * Shows a drop-down with three choices tagged QFQ, HFQ and BFQ, keeps the current one in fqType,
 * and reports a tap to an optional listener before closing. The constructor inflates the layout,
 * finds the views in initViews and then styles them in applyTheme, which needs the views initViews
 * found. Text colours that reflect fqType are refreshed only when showAsDropDown(View) runs or a
 * tab is clicked, so setFQType alone changes no colours until the popup is next shown. Colours are
 * read from ThemeConfig.current on each call, so applyTheme can be run again after a theme change.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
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
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class FQTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private LinearLayout container;
    private TextView qfqView;
    private TextView hfqView;
    private TextView bfqView;
    private View divider1;
    private View divider2;

    /**
     * Defaults to BFQ; updateSelection draws the tab matching this value in the selected colour.
     */
    private FQType fqType = FQType.BFQ;
    private OnFQTypeSelectedListener selectedListener;

    public void setOnSelectedListener(OnFQTypeSelectedListener listener) {
        this.selectedListener = listener;
    }

    public FQTypePopupWindow(Context context) {
        this(context, 0);
    }

    /**
     * width is in pixels and is raised to at least 50dp. At density 2.0 the minimum is 100px, so a
     * request of 80 becomes 100, and the one-argument constructor's 0 also becomes 100.
     */
    public FQTypePopupWindow(Context context, int width) {
        super(context);
        int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        width = width < minWidth ? minWidth : width;
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_fq_container, null));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // initViews must run before applyTheme, because applyTheme dereferences the container, the
        // tabs and both dividers that initViews assigns.
        initViews();
        applyTheme();
    }


    public void setFQType(FQType fqType) {
        this.fqType = fqType;
    }

    public void applyTheme() {
        GradientDrawable bgDrawable = new GradientDrawable();
        int bgColor = ThemeConfig.current.crosshairStyle.backgroundColor;
        // Converts the theme's border width from dp to pixels using the container's display
        // metrics, so container must already be set.
        int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ThemeConfig.current.crosshairStyle.borderWidth, container.getResources().getDisplayMetrics());
        int borderColor = ThemeConfig.current.crosshairStyle.borderColor;
        bgDrawable.setColor(bgColor);
        bgDrawable.setStroke(borderWidth, borderColor);
        // The constructor calls this after initViews, so this GradientDrawable replaces the
        // ShapeDrawable background that initViews installed.
        container.setBackground(bgDrawable);

        qfqView.setTextColor(ThemeConfig.current.crosshairStyle.textColor);
        bfqView.setTextColor(ThemeConfig.current.crosshairStyle.textColor);
        hfqView.setTextColor(ThemeConfig.current.crosshairStyle.textColor);
        divider1.setBackgroundColor(ThemeConfig.current.crosshairStyle.dividerColor);
        divider2.setBackgroundColor(ThemeConfig.current.crosshairStyle.dividerColor);
    }

    private void initViews() {
        container = getContentView().findViewById(R.id.ll_tab_container_view);
        qfqView = getContentView().findViewById(R.id.qfq);
        hfqView = getContentView().findViewById(R.id.hfq);
        bfqView = getContentView().findViewById(R.id.bfq);
        divider1 = getContentView().findViewById(R.id.line1);
        divider2 = getContentView().findViewById(R.id.line2);
        container.setBackgroundColor(ThemeConfig.current.tooltipStyle.backgroundColor);
        qfqView.setOnClickListener(this);
        hfqView.setOnClickListener(this);
        bfqView.setOnClickListener(this);

        container.setBackgroundDrawable(new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                String bgFillColor = "#fafafa";
                paint.setColor(Color.parseColor(bgFillColor));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                paint.setColor(ThemeConfig.current.highlightStyle.strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.0F);
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }));
    }

    /**
     * Marks exactly one tab as selected by comparing each one with fqType. These colours come from
     * tooltipStyle and overwrite the crosshairStyle text colour that applyTheme sets.
     */
    private void updateSelection() {
        int normalTextColor = ThemeConfig.current.tooltipStyle.normalTextColor;
        int selectedTextColor = ThemeConfig.current.tooltipStyle.selectedTextColor;
        qfqView.setTextColor(this.fqType == FQType.QFQ ? selectedTextColor : normalTextColor);
        hfqView.setTextColor(this.fqType == FQType.HFQ ? selectedTextColor : normalTextColor);
        bfqView.setTextColor(this.fqType == FQType.BFQ ? selectedTextColor : normalTextColor);
    }

    /**
     * Only this one-argument form refreshes the selection colours; showing the popup any other way
     * keeps whatever colours were last applied.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        updateSelection();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Any clicked view other than the qfq and hfq tabs maps to BFQ; only the three tabs
        // register this listener.
        if (v.getId() == R.id.qfq) {
            this.fqType = FQType.QFQ;
        } else if (v.getId() == R.id.hfq) {
            this.fqType = FQType.HFQ;
        } else {
            this.fqType = FQType.BFQ;
        }
        updateSelection();
        if (null != selectedListener) {
            // The listener gets the tab's displayed text together with the new type, and it is
            // called before dismiss.
            String selectedText = ((TextView) v).getText().toString();
            selectedListener.onSelected(selectedText, this.fqType);
        }
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnFQTypeSelectedListener {
        public void onSelected(String selectedText, FQType fqType);
    }
}
