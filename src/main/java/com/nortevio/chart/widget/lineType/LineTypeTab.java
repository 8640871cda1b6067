/*
 * A selectable chart-period tab: a RelativeLayout that inflates a label and a down arrow, reads
 * its period value, label and group flag from XML attributes, and takes its text colour and
 * selected-state background from ThemeConfig. Selection goes through setSelected, which recolours
 * the text and, for a group tab, restores the XML label once deselected; setContentText swaps a
 * selected group tab's label for the name of the chosen period. The background is a state list
 * whose selected entry is an IndicatorShape bar along the bottom edge, cached until setupColor
 * clears it so new theme values are picked up.
 */
package com.nortevio.chart.widget.lineType;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class LineTypeTab extends RelativeLayout {
    private TextView textView;
    private ImageView downView;
    private String lineType;
    private String lineTypeText;
    private String lineAttrTypeText;
    private boolean isGroup;
    /**
     * Default index; initAttrs overwrites it with the index attribute, which is null when absent,
     * so getCurrentIndex re-applies this fallback.
     */
    private String index = "MA";

    /**
     * Labels used by setContentText; this initializer block runs before any constructor body, so
     * the map is filled before init. Periods not listed, such as k120m, get the fallback label
     * there.
     */
    Map<LineType, String> lineTypeNameMapping = new HashMap<>();
    {
        lineTypeNameMapping.put(LineType.avg,"分时");
        lineTypeNameMapping.put(LineType.k1d,"日k");
        lineTypeNameMapping.put(LineType.k1w,"周k");
        lineTypeNameMapping.put(LineType.k1M,"月k");
        lineTypeNameMapping.put(LineType.k1m,"1分");
        lineTypeNameMapping.put(LineType.k5m,"5分");
        lineTypeNameMapping.put(LineType.k15m,"15分");
        lineTypeNameMapping.put(LineType.k30m,"30分");
        lineTypeNameMapping.put(LineType.k60m,"60分");
    }

    public LineTypeTab(Context context) {
        super(context);
        // Every constructor ends in init, so attributes are read before the layout is inflated and
        // initView can use them.
        init(null, 0);
    }

    public LineTypeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public LineTypeTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Cached backgrounds for the normal and selected states; selectedDrawable is rebuilt whenever
     * it is null.
     */
    private Drawable drawable;
    private Drawable selectedDrawable;

    /**
     * Stores the raw string only; getLineType converts it with LineType.fromValue on each call,
     * and the shown label is left unchanged.
     */
    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public void setLineTypeText(String lineTypeText) {
        this.lineTypeText = lineTypeText;
        // The text is kept in lineTypeText as well, so it survives until the view exists.
        if (textView != null) {
            textView.setText(lineTypeText);
        }
    }

    public LineType getLineType() {
        return LineType.fromValue(lineType);
    }

    public String getCurrentIndex() {
        return TextUtils.isEmpty(index) ? "MA" : index;
    }

    public void setupColor() {
        // Dropping the cached indicator forces getSelectedDrawable to rebuild it with the current
        // theme colours, widths and orientation.
        selectedDrawable = null;
        initBackground();
        switchTextColor();
    }

    private void init(AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        initView();
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.LineTypeTab, defStyle, 0);
        // Missing attributes come back null for strings and false for isGroup. lineAttrTypeText
        // keeps the XML label so updateTextContent can restore it after setContentText replaces
        // lineTypeText.
        try {
            lineType = a.getString(R.styleable.LineTypeTab_lineType);
            lineAttrTypeText = a.getString(R.styleable.LineTypeTab_lineTypeText);
            lineTypeText = lineAttrTypeText;
            isGroup = a.getBoolean(R.styleable.LineTypeTab_isGroup, false);
            index = a.getString(R.styleable.LineTypeTab_index);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            a.recycle();
        }
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children directly to the tab, which is
        // why findViewById on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_stock_line_type, this);
        textView = (TextView) findViewById(R.id.tv_text);
        downView = (ImageView) findViewById(R.id.iv_down);

        textView.setText(lineTypeText);
        // The down arrow is made visible only for group tabs; otherwise the layout's visibility
        // stands.
        if (isGroup) {
            downView.setVisibility(View.VISIBLE);
        }
        setupColor();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the state list on every size change; the cached selected indicator is reused
        // unless setupColor cleared it.
        initBackground();
    }

    private void initBackground() {
        // Order matters: StateListDrawable uses the first entry whose state set matches, and the
        // empty set matches every state, so the selected entry has to be added first.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, getSelectedDrawable());
        stateListDrawable.addState(new int[0], getDrawable());
        setBackgroundDrawable(stateListDrawable);
    }

    @Override
    public void setSelected(boolean selected) {
        // super updates the selected state the background state list reacts to; the text colour
        // and label are then brought into line.
        super.setSelected(selected);
        switchTextColor();
        updateTextContent();
    }

    public boolean isGroup() {
        return isGroup;
    }

    private Drawable getSelectedDrawable() {
        if (selectedDrawable == null) {
            // Orientation is captured when the indicator is built, so it changes only after
            // setupColor drops the cache.
            boolean isPortrait = isPortrait();
            IndicatorShape indicatorShape = new IndicatorShape();
            indicatorShape.setBorderColor(ThemeConfig.themeConfig.lineType.border_color);
            // The normal border width is converted from dp here, while the selected width is
            // passed in dp and converted inside IndicatorShape.draw.
            indicatorShape.setBorderWidth(DeviceUtil.dp2px(getResources(), ThemeConfig.themeConfig.lineType.border_width));
            indicatorShape.setSelectedBorderColor(ThemeConfig.themeConfig.lineType.selected_border_color);
            indicatorShape.setSelectedBorderWidth(ThemeConfig.themeConfig.lineType.selected_border_width);
            indicatorShape.setIsPortrait(isPortrait);
            selectedDrawable = new ShapeDrawable(indicatorShape);
        }
        return selectedDrawable;
    }

    private Drawable getDrawable() {
        if (drawable == null) {
            // The shape reads the theme background at each draw rather than when it is created.
            drawable = new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setColor(ThemeConfig.themeConfig.lineType.background);
                    canvas.drawRect(0, 0, getWidth(), getBottom(), paint);
                    paint.setColor(ThemeConfig.themeConfig.lineType.border_color);
                }
            });
        }
        return null;
    }

    private void switchTextColor() {
        if (isSelected()) {
            setTextColor(ThemeConfig.themeConfig.lineType.selected_text_color);
        } else {
            setTextColor(ThemeConfig.themeConfig.lineType.text_color);
        }
    }

    private void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * 是否为竖屏
     */
    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Only a deselected group tab is touched: it goes back to the XML label, and nothing happens
     * if that attribute was absent.
     */
    private void updateTextContent() {
        if (isGroup && !isSelected()) {
            if (textView != null && lineAttrTypeText != null) {
                textView.setText(this.lineAttrTypeText);
            }
        }
    }

    public void setContentText(LineType lineType) {
        // Acts only on a selected group tab. For example k15m finds its entry in the map, while
        // k120m, k240m or null have none, so the fallback label is used.
        if (isGroup && isSelected()) {
            String lineText = lineTypeNameMapping.get(lineType);
            lineText = lineText == null ? "分钟" : lineText;
            setLineTypeText(lineText);
        }
    }

    /**
     * Inner class: getWidth and getHeight here resolve to the shape's own size, which
     * ShapeDrawable sets from its bounds, while getResources comes from the enclosing tab.
     */
    class IndicatorShape extends Shape {
        float borderWidth;
        int borderColor;
        int backgroundColor;
        float selectedBorderWidth;
        int selectedBorderColor;
        boolean isPortrait;
        float lineWidth;

        public IndicatorShape() {
            // Fixed bar length of 14 dp, converted to pixels once per indicator.
            lineWidth = DeviceUtil.dp2px(getResources(), 14);
        }

        public void setSelectedBorderColor(int selectedBorderColor) {
            this.selectedBorderColor = selectedBorderColor;
        }

        public void setSelectedBorderWidth(float selectedBorderWidth) {
            this.selectedBorderWidth = selectedBorderWidth;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }

        public void setBorderWidth(float borderWidth) {
            this.borderWidth = borderWidth;
        }

        public void setIsPortrait(boolean isPortrait) {
            this.isPortrait = isPortrait;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(backgroundColor);
            paint.setColor(borderColor);

            // The bar is filled with the selected border colour.
            paint.setColor(selectedBorderColor);
            // top of the indicator bar drawn at the bottom edge
            float selectedBorderWidth = getHeight() - DeviceUtil.dp2px(getResources(), this.selectedBorderWidth);
            // When the shape is wider than the bar, the bar is centred: a width of 100 px and
            // lineWidth of 42 px give spanWidth 29, so it spans x 29 to 71; otherwise it fills the
            // full width.
            if (lineWidth < getWidth()) {
                float spanWidth = (getWidth() - lineWidth) / 2;
                canvas.drawRect(spanWidth, selectedBorderWidth, getWidth() - spanWidth, getHeight(), paint);
            } else {
                canvas.drawRect(0, selectedBorderWidth, getWidth(), getHeight(), paint);
            }
        }
    }
}
