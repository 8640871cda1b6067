/*
 * A text tab that carries an index type string and shows its selected state through text color and
 * an underline drawn by a cached ShapeDrawable. The type and an enableSetting flag are read from
 * XML attributes at construction, and both also have setters. Text color and background are
 * re-derived from isSelected() and ThemeConfig.current after every dispatchDraw. refresh drops the
 * cached drawable so that the next update builds a new one.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.theme.ThemeConfig;

public class IndexTab extends TextView {

    private String indexType;
    private Drawable selectedDrawable;
    private Drawable backgroundDrawable;
    /**
     * Maximum underline width in pixels, set in init by converting 40dp. Tabs wider than this get
     * a centered underline of this width.
     */
    private float tabWidth;
    /**
     * Defaults to true, both here and when the XML attribute is absent.
     */
    private boolean enableSetting = true;

    public IndexTab(Context context) {
        super(context);
        init(null, 0);
    }

    public IndexTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public IndexTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public String getIndexType() {
        return indexType;
    }

    public void setIndexType(String indexType) {
        this.indexType = indexType;
    }

    public boolean isEnableSetting() {
        return enableSetting;
    }

    public void setEnableSetting(boolean enableSetting) {
        this.enableSetting = enableSetting;
    }

    private void init(AttributeSet attrs, int defStyle) {
        readAttributes(attrs, defStyle);
        tabWidth = DensityUtils.dpToPx(getResources(), 40f);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.IndexTab, defStyle, 0);
        // The finally block recycles the TypedArray even if a read throws.
        try {
            indexType = a.getString(R.styleable.IndexTab_indexType);
            enableSetting = a.getBoolean(R.styleable.IndexTab_enableSetting, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * Clears the cached drawables and reapplies text color and background at once, instead of
     * waiting for the next draw.
     */
    public void refresh() {
        backgroundDrawable = null;
        selectedDrawable = null;
        updateTextColor();
        updateBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Re-deriving here ties appearance to the current selection on each draw, so code that
        // only calls setSelected still gets the matching color and underline.
        updateTextColor();
        updateBackground();
    }

    private void updateBackground() {
        if (isSelected()) {
            if (selectedDrawable == null) {
                // Created once and reused until refresh clears it. The Shape reads the view's size
                // and the theme each time it draws.
                selectedDrawable = new ShapeDrawable(new Shape() {
                    @Override
                    public void draw(Canvas canvas, Paint paint) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        paint.setColor(ThemeConfig.current.highlightStyle.selectedTabColor);
                        paint.setColor(ThemeConfig.current.highlightStyle.lineColor);
                        float bottom = getHeight();
                        //画底部
                        float lineHeight = DensityUtils.dpToPx(getResources(), ThemeConfig.current.highlightStyle.lineHeight); //下划线高度
                        paint.setColor(ThemeConfig.current.highlightStyle.indicatorColor); //下划线颜色
                        // Top of the underline is the view height minus indicatorHeight converted
                        // from dp, so the strip ends at the bottom edge.
                        float excludeLineHeight = bottom - DensityUtils.dpToPx(getResources(), ThemeConfig.current.highlightStyle.indicatorHeight);
                        if (tabWidth < getWidth()) {
                            // Example: a 200px-wide tab with tabWidth 80px gives offsetX 60, so
                            // the underline spans x 60 to 140.
                            float offsetX = (getWidth() - tabWidth) / 2;
                            canvas.drawRect(offsetX, excludeLineHeight, getWidth() - offsetX, bottom, paint);
                        } else {
                            canvas.drawRect(0, excludeLineHeight, getWidth(), bottom, paint);
                        }
                    }
                });
            }
            setBackgroundDrawable(selectedDrawable);
        } else {
            // Unselected tabs have no background at all.
            setBackground(null);
        }
    }

    private void updateTextColor() {
        if (isSelected()) {
            //设置字体颜色
            setTextColor(ThemeConfig.current.highlightStyle.selectedTextColor);
        } else {
            setTextColor(ThemeConfig.current.highlightStyle.textColor);

        }
    }
}
