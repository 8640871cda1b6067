/*
 * A selectable chart-period tab that shows a label, an optional drop-down arrow for group tabs and
 * an optional new badge. XML attributes supply the line type value, label, indicator index and the
 * group and new flags. init reads these before inflating so the views start in the right state.
 * The background is a state list that switches between a themed bottom indicator when selected and
 * a plain themed fill with a divider when not. setSelected also updates the text colour and, for
 * group tabs, the label, while the label map lets a selected group tab name whichever minute type
 * it is given.
 */
package com.nortevio.stock.chart.widget;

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

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.theme.ThemeConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 图中上方显示的k线tab
 */
public class LineTypeTab extends RelativeLayout {
    private ImageView newBadgeView;

    // Views
    private TextView textView;
    private ImageView arrowView;

    // Props
    private String lineTypeText;
    /**
     * Label as given in XML, kept apart from lineTypeText so a group tab can go back to it when
     * deselected.
     */
    private String attrLineTypeText;
    private boolean isGroup;
    private boolean isNew;
    private String lineTypeValue;
    /**
     * readAttributes overwrites this default and may set null; getCurrentIndex maps null or empty
     * back to "MA".
     */
    private String index = "MA";

    // data cache
    private float minWidth;
    /**
     * The selected drawable captures theme colours when built, so refreshStyle clears it; the
     * normal one reads the theme on every draw.
     */
    private Drawable selectedBackground;
    private Drawable normalBackground;
    /**
     * Display names used by setContentText; each constructor fills the same entries before calling
     * init.
     */
    Map<LineType, String> lineTypeLabels = new HashMap<LineType, String>();

    public LineTypeTab(Context context) {
        super(context);
        lineTypeLabels.put(LineType.avg, "分时");
        lineTypeLabels.put(LineType.avg5d, "五日");
        lineTypeLabels.put(LineType.k1d, "日k");
        lineTypeLabels.put(LineType.k1w, "周k");
        lineTypeLabels.put(LineType.k1M, "月k");
        lineTypeLabels.put(LineType.k1m, "1分");
        lineTypeLabels.put(LineType.k5m, "5分");
        lineTypeLabels.put(LineType.k15m, "15分");
        lineTypeLabels.put(LineType.k30m, "30分");
        lineTypeLabels.put(LineType.k60m, "60分");

        init(null, 0);
    }

    public LineTypeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineTypeLabels.put(LineType.avg, "分时");
        lineTypeLabels.put(LineType.avg5d, "五日");
        lineTypeLabels.put(LineType.k1d, "日k");
        lineTypeLabels.put(LineType.k1w, "周k");
        lineTypeLabels.put(LineType.k1M, "月k");
        lineTypeLabels.put(LineType.k1m, "1分");
        lineTypeLabels.put(LineType.k5m, "5分");
        lineTypeLabels.put(LineType.k15m, "15分");
        lineTypeLabels.put(LineType.k30m, "30分");
        lineTypeLabels.put(LineType.k60m, "60分");
        init(attrs, 0);
    }

    public LineTypeTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineTypeLabels.put(LineType.avg, "分时");
        lineTypeLabels.put(LineType.avg5d, "五日");
        lineTypeLabels.put(LineType.k1d, "日k");
        lineTypeLabels.put(LineType.k1w, "周k");
        lineTypeLabels.put(LineType.k1M, "月k");
        lineTypeLabels.put(LineType.k1m, "1分");
        lineTypeLabels.put(LineType.k5m, "5分");
        lineTypeLabels.put(LineType.k15m, "15分");
        lineTypeLabels.put(LineType.k30m, "30分");
        lineTypeLabels.put(LineType.k60m, "60分");
        init(attrs, defStyleAttr);
    }

    /**
     * Only stores the raw value; getLineType converts it on each call, and the text and background
     * are left untouched.
     */
    public void setLineType(String lineTypeValue) {
        this.lineTypeValue = lineTypeValue;
    }

    public void setLineTypeText(String lineTypeText) {
        this.lineTypeText = lineTypeText;
        if (textView != null) {
            textView.setText(lineTypeText);
        }
    }

    public LineType getLineType() {
        return LineType.fromValue(lineTypeValue);
    }

    public String getCurrentIndex() {
        return TextUtils.isEmpty(index) ? "MA" : index;
    }

    /**
     * Clearing the cached selected drawable makes getSelectedDrawable rebuild it with the current
     * theme.
     */
    public void refreshStyle() {
        selectedBackground = null;
        updateBackground();
        updateTextColor();
    }

    /**
     * minWidth (40dp in pixels) and the attributes must be ready before initViews, which sets the
     * text, shows the arrow and badge, and builds the backgrounds.
     */
    private void init(AttributeSet attrs, int defStyle) {
        minWidth = DensityUtils.dpToPx(getResources(), 40);
        readAttributes(attrs, defStyle);
        initViews();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        // Attributes are resolved against the LineTypeTab styleable with the given default style;
        // the array is recycled in finally even if a read throws.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.LineTypeTab, defStyle, 0);
        try {
            lineTypeValue = typedArray.getString(R.styleable.LineTypeTab_lineType);
            attrLineTypeText = typedArray.getString(R.styleable.LineTypeTab_lineTypeText);
            lineTypeText = attrLineTypeText;
            isGroup = typedArray.getBoolean(R.styleable.LineTypeTab_isGroup, false);
            isNew = typedArray.getBoolean(R.styleable.LineTypeTab_isNew, false);
            index = typedArray.getString(R.styleable.LineTypeTab_index);
        } finally {
            typedArray.recycle();
        }

    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_stock_line_type, this);
        textView = (TextView) findViewById(R.id.tv_text);
        arrowView = (ImageView) findViewById(R.id.iv_down);
        newBadgeView = (ImageView) findViewById(R.id.iv_new);
        textView.setText(lineTypeText);

        // The arrow and badge are only ever made visible here; they start hidden or shown
        // according to the layout.
        if (isGroup) {
            arrowView.setVisibility(View.VISIBLE);
        }
        if (isNew) {
            newBadgeView.setVisibility(View.VISIBLE);
        }
        refreshStyle();
    }

    /**
     * Rebuilds the state list on each size change so both backgrounds are attached again after
     * layout.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBackground();
    }

    @SuppressWarnings("deprecation")
    private void updateBackground() {
        // StateListDrawable uses the first matching entry, and the empty state set matches every
        // state, so the selected entry has to be added first.
        StateListDrawable compatDrawable = new StateListDrawable();
        compatDrawable.addState(new int[]{android.R.attr.state_selected}, getSelectedDrawable());
        compatDrawable.addState(new int[]{}, getDrawable());

        setBackgroundDrawable(compatDrawable);
    }

    /**
     * A selection change recolours the text, and a deselected group tab goes back to its XML
     * label.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTextColor();
        restoreText();
    }

    public boolean isGroupTab() {
        return isGroup;
    }

    /**
     * Draws the selected indicator as a filled bar along the bottom edge, with its height given in
     * dp and converted at draw time.
     */
    class IndicatorShape extends Shape {
        float cornerRadius;
        int baseColor;
        int indicatorColor;
        int highlightColor;
        float indicatorHeight;

        boolean hasBorder;

        public void setIndicatorColor(int color) {
            baseColor = color;
        }

        public void setIndicatorHeight(float height) {
            indicatorHeight = height;
        }

        public void setBaseColor(int color) {
            indicatorColor = color;
        }

        public void setCornerRadius(float radius) {
            cornerRadius = radius;
        }

        public void setHighlightColor(int color) {
            highlightColor = color;
        }

        public void setHasBorder(boolean hasBorder) {
            this.hasBorder = hasBorder;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);

            paint.setColor(indicatorColor);
            paint.setColor(highlightColor);
            getBottom();
            float radius = cornerRadius;
            paint.setColor(baseColor);
            // getWidth and getHeight here are the shape's own size, taken from the drawable
            // bounds.
            float top = getHeight() - DensityUtils.dpToPx(getResources(), indicatorHeight);

            // the indicator is centered and at most minWidth wide
            if (minWidth < getWidth()) {
                // Example: a tab 100px wide with minWidth 80px gets a 10px margin on each side, so
                // the bar spans 10 to 90; a tab 80px or narrower gets a full-width bar.
                float margin = (getWidth() - minWidth) / 2;
                canvas.drawRect(margin, top, getWidth() - margin, getHeight(), paint);
            } else {
                canvas.drawRect(0, top, getWidth(), getHeight(), paint);
            }
        }
    }

    /**
     * Built lazily and kept until refreshStyle clears it; the colours, height and portrait flag
     * are fixed when it is built.
     */
    private Drawable getSelectedDrawable() {
        if (selectedBackground == null) {
            boolean isPortrait = isPortrait();
            IndicatorShape indicatorShape = new IndicatorShape();
            indicatorShape.setHighlightColor(ThemeConfig.current.tooltipStyle.bottomLineColor);
            indicatorShape.setCornerRadius(DensityUtils.dpToPx(getResources(), ThemeConfig.current.tooltipStyle.cornerRadius));
            indicatorShape.setIndicatorColor(ThemeConfig.current.tooltipStyle.indicatorColor);
            indicatorShape.setIndicatorHeight(ThemeConfig.current.tooltipStyle.indicatorHeight);
            indicatorShape.setHasBorder(isPortrait);
            selectedBackground = new ShapeDrawable(indicatorShape);
        }
        return selectedBackground;
    }

    /**
     * Built once; the fill and divider colours are looked up at draw time, so a theme change needs
     * no rebuild.
     */
    private Drawable getDrawable() {
        if (normalBackground == null) {

            normalBackground = new ShapeDrawable(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setColor(ThemeConfig.current.tooltipStyle.normalBgColor);
                    canvas.drawRect(0, 0, getWidth(), getBottom(), paint);
                    paint.setColor(ThemeConfig.current.tooltipStyle.bottomLineColor);
                    // The bottom line is half the theme divider width thick, converted from dp.
                    canvas.drawRect(0, getHeight() - DensityUtils.dpToPx(getResources(), ThemeConfig.current.highlightStyle.dividerWidth) / 2, getWidth(), getHeight(), paint);
                }
            });
        }
        return normalBackground;
    }

    /**
     * Called from both refreshStyle and setSelected so the colour follows the theme and the
     * selection.
     */
    private void updateTextColor() {
        if (isSelected()) {
            setTextColor(ThemeConfig.current.tooltipStyle.selectedTextColor);
        } else {
            setTextColor(ThemeConfig.current.tooltipStyle.normalTextColor);
        }
    }

    private void setTextColor(int color) {
        textView.setTextColor(color);
    }

    protected boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Only group tabs change their label, so only they revert, and only when an XML label exists.
     */
    private void restoreText() {
        if (isGroup && !isSelected()) {
            if (textView != null && attrLineTypeText != null) {
                textView.setText(attrLineTypeText);
            }
        }
    }

    /**
     * Only a selected group tab is relabelled. For example, k15m gives "15分", and a type missing
     * from the map falls back to "分钟".
     */
    public void setContentText(LineType lineType) {
        if (isGroup && isSelected()) {
            String label = lineTypeLabels.get(lineType);
            setLineTypeText(label == null ? "分钟" : label);
        }
    }
}
