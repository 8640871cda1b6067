/*
 * Draws a rounded-rectangle drop shadow into a bitmap that becomes the layout's background, and
 * reserves padding so children sit inside the shadow. Each constructor reads the styled attributes
 * and derives the padding once. After that the bitmap is rebuilt from onSizeChanged, or from
 * onLayout when refresh() has set needsRefresh. The color, enabled and selection setters all go
 * through refresh(), which requests a layout so the next pass consumes the pending flag.
 */
package com.nortevio.tdapp.support.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nortevio.tdapp.R;

/**
 * 支持带阴影的自定义布局
 */
public class ShadowLayout extends RelativeLayout {
    /**
     * Values of the side attribute; applyPadding treats any other value like SHADOW_ALL through
     * its default branch.
     */
    private static final int SHADOW_ALL = 0;
    private static final int SHADOW_LEFT = 1;
    private static final int SHADOW_TOP = 2;
    private static final int SHADOW_RIGHT = 3;
    private static final int SHADOW_BOTTOM = 4;

    //是否在OnSizeChanged的时候让阴影的bitmap刷新
    private boolean invalidateOnSizeChanged = true;

    //是否需要在下次布局时刷新阴影
    private boolean needsRefresh = false;

    //是否需要阴影
    private boolean shadowEnabled = true;

    //阴影显示的位置
    private int shadowSide = SHADOW_ALL;

    //阴影颜色
    private int shadowColor;

    //选中状态的阴影颜色
    private int selectedShadowColor;

    //圆角弧度
    private float cornerRadius;

    //阴影模糊范围
    private float shadowBlur;

    //阴影在X轴的偏移
    private float shadowDx;

    //阴影在Y轴的偏移
    private float shadowDy;


    public ShadowLayout(Context context) {
        super(context);
        applyPadding(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPadding(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyPadding(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized view cannot back a bitmap, so the rebuild waits until both sides are
        // positive.
        if (w > 0 && h > 0) {
            // With invalidateOnSizeChanged left at its default of true, every size change redraws
            // the bitmap. When it is false, a redraw happens only if there is no background yet or
            // a refresh is pending.
            if (getBackground() == null || invalidateOnSizeChanged || needsRefresh) {
                needsRefresh = false;
                if (shadowEnabled) {
                    setShadowBackground(w, h);
                } else {
                    setBackground(null);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Catches refresh() calls that do not change the size: onSizeChanged would not run then,
        // so the pending flag is consumed here using the laid-out width r-l and height b-t.
        if (needsRefresh && r - l > 0 && b - t > 0) {
            needsRefresh = false;
            if (shadowEnabled) {
                setShadowBackground(r - l, b - t);
            } else {
                setBackground(null);
            }
        }
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateOnSizeChanged) {
        this.invalidateOnSizeChanged = invalidateOnSizeChanged;
    }

    /**
     * Flags a rebuild and requests layout so that onLayout, or onSizeChanged if the size also
     * changes, redraws the bitmap with the current fields.
     */
    public void refresh() {
        needsRefresh = true;
        requestLayout();
        invalidate();
    }

    /**
     * Returning 0 here and in the width override drops the usual minimum, which takes the larger
     * of the minimum size and the background's size, so the view-sized shadow bitmap never pushes
     * up the measured size.
     */
    @Override
    protected int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return 0;
    }

    /**
     * 设置控件Padding
     */
    private void applyPadding(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        // The padding is the blur plus the offset magnitude, truncated to int. For example, blur
        // 10 and dx -4 give xPadding 14, and blur 10.5 with dx 0 gives 10.
        int xPadding = (int) (this.shadowBlur + Math.abs(this.shadowDx));
        int yPadding = (int) (this.shadowBlur + Math.abs(this.shadowDy));
        int leftPadding = 0;
        int topPadding = 0;
        int rightPadding = 0;
        int bottomPadding = 0;
        // Only the chosen side gets padding; every other side stays 0.
        switch (this.shadowSide) {
            case SHADOW_ALL:
            default:
                leftPadding = xPadding;
                topPadding = yPadding;
                rightPadding = xPadding;
                bottomPadding = yPadding;
                break;
            case SHADOW_LEFT:
                leftPadding = xPadding;
                break;
            case SHADOW_RIGHT:
                rightPadding = xPadding;
                break;
            case SHADOW_TOP:
                topPadding = yPadding;
                break;
            case SHADOW_BOTTOM:
                bottomPadding = yPadding;
                break;
        }
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        refresh();
    }

    public void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection changes which color setShadowBackground uses, so the bitmap has to be redrawn.
        super.setSelected(selected);
        refresh();
    }

    /**
     * 通过Bitmap设置阴影背景
     */
    private void setShadowBackground(int width, int height) {
        // The bitmap matches the view size exactly and is filled transparent, so only the shadow
        // shows behind the children.
        Bitmap bitmap = createShadowBitmap(width, height, this.cornerRadius, this.shadowBlur,
                this.shadowDx, this.shadowDy, isSelected() ? selectedShadowColor : shadowColor,
                Color.TRANSPARENT);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // Older API levels go through setBackgroundDrawable; newer ones use setBackground.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(drawable);
        } else {
            setBackground(drawable);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is read by position in this styleable array, and each index is bound to
        // the field it fills below.
        int[] attr = R.styleable.shadowlayout;
        TypedArray typedArray = obtainAttributes(context, attrs, attr);
        if (typedArray == null) return;
        try {
            shadowSide = typedArray.getInt(0, SHADOW_ALL);
            cornerRadius = typedArray.getDimension(1, 0);
            shadowBlur = typedArray.getDimension(6, 0);
            shadowDx = typedArray.getDimension(2, 0);
            shadowDy = typedArray.getDimension(3, 0);
            // The selected color falls back to the resolved normal color, so without its own
            // attribute selection changes nothing visible.
            shadowColor = typedArray.getColor(4, getResources().getColor(R.color.default_shadow_color));
            selectedShadowColor = typedArray.getColor(5, shadowColor);
        } finally {
            // Recycled in finally, so it is released even if reading a value throws.
            typedArray.recycle();
        }
    }

    private TypedArray obtainAttributes(Context context, AttributeSet attrs, int[] attr) {
        return context.obtainStyledAttributes(attrs, attr, 0, 0);
    }

    /**
     * 生成阴影图片
     */
    private Bitmap createShadowBitmap(int width, int height, float cornerRadius, float shadowBlur, float shadowDx, float shadowDy, int shadowColor, int fillColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The rect is inset by the blur on every side so the blurred edge stays inside the bitmap.
        // For example, width 200 and blur 10 give left 10 and right 190.
        RectF shadowRect = new RectF(shadowBlur, shadowBlur, width - shadowBlur, height - shadowBlur);
        // 针对shadowDy做特殊处理，使阴影均匀
        if (shadowDy > 0) {
            shadowRect.top += shadowDy;
            shadowRect.bottom -= shadowDy;
        } else if (shadowDy < 0) {
            shadowRect.top += Math.abs(shadowDy);
            shadowRect.bottom -= Math.abs(shadowDy);
        }

        // 针对shadowDx做特殊处理，使阴影均匀
        if (shadowDx > 0) {
            shadowRect.left += shadowDx;
            shadowRect.right -= shadowDx;
        } else if (shadowDx < 0) {
            shadowRect.left += Math.abs(shadowDx);
            shadowRect.right -= Math.abs(shadowDx);
        }

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(fillColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Edit mode, as in the layout preview, skips the shadow layer, so only the fill is drawn
        // there.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowBlur, shadowDx, shadowDy, shadowColor);
        }
        // Both corner radii use the same value, so the corners are circular arcs.
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        return bitmap;
    }
}
