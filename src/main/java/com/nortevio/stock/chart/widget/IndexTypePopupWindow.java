/*
 * Shows a drop-down of three tabs identified by the tags "MA", "CBX" and "TDX", remembers the
 * chosen tag in selectedType, and hands it to an optional listener on a tap before closing. The
 * selection is kept as a string and matched against each tab's tag. So the tag, not the shown
 * text, is what callers pass to setSelectedType and receive in onItemClick. Colours come from
 * ThemeConfig.current.markerStyle and are applied only by setSelectedType or a click; the
 * constructor applies none.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class IndexTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private LinearLayout container;
    private TextView maTab;
    private TextView cbxTab;
    private TextView tdxTab;
    private IndexItemClickListener itemClickListener;
    /**
     * Defaults to "MA". It must stay non-null because updateSelection calls equals on it.
     */
    private String selectedType = "MA";

    public void setOnItemClickListener(IndexItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public IndexTypePopupWindow(Context context) {
        this(context, 0);
    }

    /**
     * Width is raised to at least 74dp, while height is fixed at 115dp whatever the content. At
     * density 3.0 that is a 222px minimum width and a height of 345px.
     */
    public IndexTypePopupWindow(Context context, int width) {
        super(context);
        this.context = context;
        int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, context.getResources().getDisplayMetrics());
        int height =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115, context.getResources().getDisplayMetrics());
        width = width < minWidth ? minWidth : width;
        setWidth(width);
        setHeight(height);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_line_type_index, null));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        drawable.setAlpha(70);
        setBackgroundDrawable(drawable);
        initViews();
    }

    /**
     * Recolours at once, so it can be called while the popup is showing. A value that matches no
     * tag leaves all three tabs in the normal colour.
     */
    public void setSelectedType(String selectedType) {
        this.selectedType = selectedType;
        updateSelection();
    }

    private void initViews() {
        container = getContentView().findViewById(R.id.ll_line_type_view);
        maTab = getContentView().findViewById(R.id.tv_ma);
        maTab.setText("MA");
        // The tags are the identifiers compared in updateSelection and sent to the listener; the
        // visible text can differ from them, as with the CBX and TDX tabs.
        maTab.setTag("MA");
        cbxTab = getContentView().findViewById(R.id.tv_cbx);
        cbxTab.setText("成本线");
        cbxTab.setTag("CBX");
        tdxTab = getContentView().findViewById(R.id.tv_tdx);
        tdxTab.setText("通道线");
        tdxTab.setTag("TDX");
        tdxTab.setTextSize(14);

        maTab.setOnClickListener(this);
        cbxTab.setOnClickListener(this);
        tdxTab.setOnClickListener(this);
    }


    private void updateSelection() {
        int normalTextColor = ThemeConfig.current.markerStyle.normalTextColor;
        int selectedTextColor = ThemeConfig.current.markerStyle.selectedTextColor;
        maTab.setTextColor(selectedType.equals(maTab.getTag()) ? selectedTextColor : normalTextColor);
        cbxTab.setTextColor(selectedType.equals(cbxTab.getTag()) ? selectedTextColor : normalTextColor);
        tdxTab.setTextColor(selectedType.equals(tdxTab.getTag()) ? selectedTextColor : normalTextColor);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Reads the tag set in initViews, so after a tap selectedType holds one of the three
        // identifiers.
        selectedType = (String) v.getTag();
        updateSelection();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedType);
        }
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface IndexItemClickListener {
        void onItemClick(String type);
    }
}
