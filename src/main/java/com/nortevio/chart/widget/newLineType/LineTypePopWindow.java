/*
 * Dropdown of five minute-period choices shown as a PopupWindow. The constructor inflates the
 * content, looks up the tab TextViews and wires them to onClick; a click records the tapped view
 * as the selection, recolours all five from ThemeConfig, reports the view's text and the LineType
 * parsed from its tag to the listener, then dismisses. The owner can also paint a highlight
 * directly with initItemDefaultColor followed by setCurrentHighLightItem, neither of which touches
 * the recorded selection.
 */
package com.nortevio.chart.widget.newLineType;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.model.CategoryInfo;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.theme.ThemeConfig;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class LineTypePopWindow extends PopupWindow implements View.OnClickListener{

    private LinearLayout containerView;
    private TextView lineTypeTab1m;
    private TextView lineTypeTab5m;
    private TextView lineTypeTab15m;
    private TextView lineTypeTab30m;
    private TextView lineTypeTab60m;
    private View line0View;
    private View line1View;
    private View line2View;
    private View line3View;

    private CategoryInfo categoryInfo;

    /**
     * Identity of the last clicked tab; null until the first click, so every tab starts in the
     * normal colour.
     */
    private TextView currentSelectedTab;

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public LineTypePopWindow(Context context) {
        this(context,0);
    }

    public LineTypePopWindow(Context context, int width) {
        super(context);
        // 67 dp converted to pixels for the current display; at density 2.0 this is 134, so the
        // default width of 0 becomes 134.
        int min_width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, context.getResources().getDisplayMetrics());
        if (width < min_width) {
            width = min_width;
        }
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_window_line_type_tab_container, null));
        // Focusable lets the popup receive key input such as back; together with the background
        // set below, a touch outside dismisses it.
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        initView();

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void resetWidth(int width) {
        View v = getContentView();
        if (v == null) {
            return;
        }
        int min_width =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 67, v.getResources().getDisplayMetrics());
        // The comparison uses the requested width before clamping; otherwise the same 67 dp floor
        // applies, so 50 px against a 134 px floor becomes 134.
        if (getWidth() == width) {
            return;
        }
        int setWidth = Math.max(width,min_width);
        setWidth(setWidth);
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    private void initView() {
        // All lookups go through the content view, so it must already be set, as the constructor
        // does before calling this.
        containerView = (LinearLayout) this.getContentView().findViewById(R.id.ll_tab_container_view);

        lineTypeTab1m = (TextView) this.getContentView().findViewById(R.id.tv_1m);
        lineTypeTab5m = (TextView) this.getContentView().findViewById(R.id.tv_5m);
        lineTypeTab15m = (TextView) this.getContentView().findViewById(R.id.tv_15m);
        lineTypeTab30m = (TextView) this.getContentView().findViewById(R.id.tv_30m);
        lineTypeTab60m = (TextView) this.getContentView().findViewById(R.id.tv_60m);
        line0View = this.getContentView().findViewById(R.id.line0);
        line1View = this.getContentView().findViewById(R.id.line1);
        line2View = this.getContentView().findViewById(R.id.line2);
        line3View = this.getContentView().findViewById(R.id.line3);

        // One listener serves all five tabs; onClick tells them apart by the view passed in.
        lineTypeTab1m.setOnClickListener(this);
        lineTypeTab5m.setOnClickListener(this);
        lineTypeTab15m.setOnClickListener(this);
        lineTypeTab30m.setOnClickListener(this);
        lineTypeTab60m.setOnClickListener(this);
        setupColor();
    }

    public void setupColor() {
        switchTextColor();
    }


    private void switchTextColor() {
        // Colours are read from the theme on each call, so setupColor picks up theme changes.
        int textColor = ThemeConfig.themeConfig.lineType.text_color;
        int selectedTextColor = ThemeConfig.themeConfig.lineType.selected_text_color;

        // Identity comparison: only the view equal to currentSelectedTab gets the selected colour,
        // and with no selection all five get the normal one.
        lineTypeTab1m.setTextColor(currentSelectedTab == lineTypeTab1m ? selectedTextColor : textColor );
        lineTypeTab5m.setTextColor(currentSelectedTab == lineTypeTab5m ? selectedTextColor : textColor );
        lineTypeTab15m.setTextColor(currentSelectedTab == lineTypeTab15m ? selectedTextColor : textColor );
        lineTypeTab30m.setTextColor(currentSelectedTab == lineTypeTab30m ? selectedTextColor : textColor );
        lineTypeTab60m.setTextColor(currentSelectedTab == lineTypeTab60m ? selectedTextColor : textColor );
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Enter and exit calls wrap the handler body.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The cast holds because this listener is only registered on the five TextViews; each tag
        // must hold a LineType value string for fromValue.
        currentSelectedTab = (TextView) v;
        switchTextColor();
        if (listener != null) {
            listener.onItemClick(currentSelectedTab.getText().toString(), LineType.fromValue((String) currentSelectedTab.getTag()));
        }
        // Dismissed after the listener runs, whether or not a listener is set.
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 初始化分时 tab 的颜色(非选中)
     */
    void initItemDefaultColor() {

        // Returns early if any tab is missing, leaving colours untouched. currentSelectedTab is
        // not cleared, so a later switchTextColor brings the recorded highlight back.
        if (lineTypeTab1m == null) {return;}
        if (lineTypeTab5m == null) {return;}
        if (lineTypeTab15m == null) {return;}
        if (lineTypeTab30m == null) {return;}
        if (lineTypeTab60m == null) {return;}

        int textColor = ThemeConfig.themeConfig.lineType.text_color;
        lineTypeTab1m.setTextColor(textColor);
        lineTypeTab5m.setTextColor(textColor);
        lineTypeTab15m.setTextColor(textColor);
        lineTypeTab30m.setTextColor(textColor);
        lineTypeTab60m.setTextColor(textColor);
    }

    /**
     * @param lineType 周期
     */
    void setCurrentHighLightItem(LineType lineType){

        // lineType must not be null. Matching tabs get the selected colour but the others are not
        // reset, so calling initItemDefaultColor first leaves a single highlight;
        // currentSelectedTab is not updated.
        String thisLineType = lineType.value;
        String type1m = (String) lineTypeTab1m.getTag();
        String type5m = (String) lineTypeTab5m.getTag();
        String type15m = (String) lineTypeTab15m.getTag();
        String type30m = (String) lineTypeTab30m.getTag();
        String type60m = (String) lineTypeTab60m.getTag();

        int textColor = ThemeConfig.themeConfig.lineType.selected_text_color;
        if (thisLineType.equals(type1m)) {
            lineTypeTab1m.setTextColor(textColor);
        }
        if (thisLineType.equalsIgnoreCase(type5m)) {
            lineTypeTab5m.setTextColor(textColor);
        }
        if (thisLineType.equalsIgnoreCase(type15m)) {
            lineTypeTab15m.setTextColor(textColor);
        }
        if (thisLineType.equalsIgnoreCase(type30m)) {
            lineTypeTab30m.setTextColor(textColor);
        }
        if (thisLineType.equalsIgnoreCase(type60m)) {
            lineTypeTab60m.setTextColor(textColor);
        }
    }


    /**
     * Receives the tapped tab's displayed text and the LineType read from its tag.
     */
    public interface OnItemClickListener {
        void onItemClick(String text,LineType lineType );
    }
}
