/*
 * Small text tab bound to one index type, whose text color and background follow its selected
 * state. Selected tabs with the indicator enabled show a short bar centered along the bottom edge;
 * all other states show a flat fill in the theme's index background color. XML attributes set
 * indexType, enableSetting, drawIndicator and drawBorder, with the three flags defaulting to true.
 * Both background drawables are built lazily on first need and reused afterwards.
 */
package com.nortevio.chart.widget.indexSetting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortevio.chart.R;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.util.DeviceUtil;

public class IndexTab extends TextView {
    private boolean drawBorder;
    private boolean drawIndicator;
    private boolean enableSetting;
    private String indexType;
    private Drawable background;
    private Drawable selectedBackground;

    public IndexTab(Context context) {
        super(context);
        // Flags are set before init so attributes absent from XML keep these defaults.
        enableSetting = true;
        drawBorder = true;
        drawIndicator = true;
        init(null, 0);
    }

    public IndexTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableSetting = true;
        drawBorder = true;
        drawIndicator = true;
        init(attrs, 0);
    }

    public IndexTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enableSetting = true;
        drawBorder = true;
        drawIndicator = true;
        init(attrs, defStyle);
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String type) {
        this.indexType = type;
    }

    public boolean isEnableSetting() {
        return enableSetting;
    }

    public void setEnableSetting(boolean enable) {
        this.enableSetting = enable;
    }

    private void init(AttributeSet attrs, int defStyle) {
        initAttrs(attrs, defStyle);
        // Runs after the TextView constructor has applied any XML textSize, so every tab ends up
        // at 10sp.
        setTextSize(10);
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IndexTab,
                defStyle, 0);
        try {
            indexType = typedArray.getString(R.styleable.IndexTab_indexType);
            // enableSetting is always taken from the attributes, with true as fallback, whereas
            // the two drawing flags change only when the attribute is present.
            enableSetting = typedArray.getBoolean(R.styleable.IndexTab_enableSetting, true);
            if (typedArray.hasValue(R.styleable.IndexTab_drawIndicator)) {
                drawIndicator = typedArray.getBoolean(R.styleable.IndexTab_drawIndicator, true);
            }

            if (typedArray.hasValue(R.styleable.IndexTab_drawBorder)) {
                drawBorder = typedArray.getBoolean(R.styleable.IndexTab_drawBorder, true);
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            typedArray.recycle();
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setSelected(boolean selected) {
        // Every selection change reapplies the theme text color and swaps the background.
        super.setSelected(selected);
        switchTextColor();
        switchBackground();
        invalidate();
    }


    private void switchBackground() {
        // The indicator drawable is used only for a selected tab with drawIndicator set; every
        // other case gets the plain fill.
        if (isSelected() && drawIndicator) {
            setBackground(getSelectedDrawable());
            return;
        }
        if (background == null) {
            background =
                    new ShapeDrawable(new Shape() {
                        @Override
                        public void draw(Canvas canvas, Paint paint) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setAntiAlias(true);

                            paint.setColor(ThemeConfig.themeConfig.indexType.background);
                            canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
                        }
                    });
        }
        setBackground(background);

    }

    private boolean drawBorder() {
        return this.drawBorder;
    }

    private void switchTextColor() {
        if (isSelected()) {
            setTextColor(ThemeConfig.themeConfig.indexType.text_selected_color);
        } else {
            setTextColor(ThemeConfig.themeConfig.indexType.text_color);
        }
    }


    private Drawable getSelectedDrawable() {
        // Built once, so the theme's border colors and widths are captured here and later theme
        // changes don't reach it. Border width is converted to pixels now, while the selected
        // width stays in dp and is converted in draw.
        if (selectedBackground == null) {
            IndicatorShape shape = new IndicatorShape();
            shape.setBorderColor(ThemeConfig.themeConfig.lineType.border_color);
            shape.setBorderWidth(DeviceUtil.dp2px(getResources(), ThemeConfig.themeConfig.lineType.border_width));
            shape.setSelectedBorderColor(ThemeConfig.themeConfig.lineType.selected_border_color);
            shape.setSelectedBorderWidth(ThemeConfig.themeConfig.lineType.selected_border_width);
            selectedBackground = new ShapeDrawable(shape);
        }
        if (drawIndicator) {
            return selectedBackground;
        }
        return background;
    }


    class IndicatorShape extends Shape {

        float borderWidth, selectedBorderWidth;
        int borderColor, selectedBorderColor;
        int backgroundColor;
        boolean isPortrait;
        /**
         * Length of the indicator bar, 14dp in pixels.
         */
        float lineWidth = DeviceUtil.dp2px(getResources(), 14);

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

        public void setIsPortrait(boolean pt) {
            this.isPortrait = pt;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(backgroundColor);

            paint.setColor(borderColor);
            getBottom();
            float borderLineWidth = this.borderWidth;
            // The bar is painted in the color set last, selectedBorderColor.
            paint.setColor(selectedBorderColor);
            // Bar thickness is the selected border width in dp: a 40px-high shape with 2dp at
            // density 2 gives top 36.
            float top = getHeight() - DeviceUtil.dp2px(getResources(), selectedBorderWidth);
            // 指示条宽度小于形状宽度时水平居中绘制
            if (lineWidth < getWidth()) {
                // A 100px-wide shape and a 28px bar give left 36, so the bar spans 36 to 64; a bar
                // as wide as the shape or wider fills the full width.
                float left = (getWidth() - lineWidth) / 2;
                canvas.drawRect(left, top, getWidth() - left, getHeight(), paint);
            } else {
                canvas.drawRect(0, top, getWidth(), getHeight(), paint);
            }
        }
    }
}
