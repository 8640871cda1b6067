/*
 * Renders an X axis from a supplied list of positioned labels instead of the axis's own entries.
 * It draws vertical grid lines at labels flagged for them, a filled band below the content area,
 * and the label text. setLabels replaces the list that both passes read, and each label's position
 * goes straight into drawLine and drawLabel as a pixel x.
 */
package com.nortevio.stock.chart.kline;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortevio.stock.chart.model.XAxisValue;
import com.nortevio.stock.chart.theme.ThemeConfig;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class TimeAxisRenderer extends XAxisRenderer {

    /**
     * Starts empty, so neither grid lines nor labels appear before setLabels is called.
     */
    private List<XAxisValue> labels = new ArrayList<>();
    private Paint backgroundPaint;

    public TimeAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(ThemeConfig.current.priceStyle.axisBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setLabels(List<XAxisValue> labels) {
        this.labels = labels;
    }

    public void applyTheme() {
        // Reads the line-chart style's background color, while the constructor used the price
        // style's.
        backgroundPaint.setColor(ThemeConfig.current.lineChartStyle.axisBackgroundColor);
    }

    @Override
    public void renderGridLines(Canvas c) {
        //至少有3个点时才绘制网格线
        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled() || labels.size() < 3)
            return;

        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());

        //绘图网格线
        for (int i = 0; i < labels.size(); i++) {
            XAxisValue axisValue = labels.get(i);
            if (!axisValue.isDrawGridLine()) {
                continue;
            }
            // Each line runs from the top offset down to the content bottom, across the whole plot
            // height.
            c.drawLine(axisValue.getPosition(), mViewPortHandler.offsetTop(),
                    axisValue.getPosition(),
                    mViewPortHandler.contentBottom(),
                    mGridPaint);
        }
    }

    private void drawBackground(Canvas c, float contentBottom) {
        // Fills the full chart width from the axis position to the bottom of the view, behind the
        // labels.
        c.drawRect(0, contentBottom, mViewPortHandler.getChartWidth(),
                mViewPortHandler.getChartHeight(), backgroundPaint);
    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        drawBackground(c, pos);
        // Centers the text in the bottom offset. Example: an offset of 40px and a 20px text size
        // place the labels 10px below pos.
        float labelY = pos
                + (mViewPortHandler.offsetBottom() - mAxisLabelPaint.getTextSize()) / 2;
        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        // 首个标签左对齐，末个标签右对齐，其余居中
        for (int i = 0; i < labels.size(); i++) {
            // With a single label, the first-label case wins and it is left-aligned.
            if (i == 0) {
                mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
            } else if (i == labels.size() - 1) {
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
            }
            String label = labels.get(i).getValue();
            float x = labels.get(i).getPosition();
            // If half the first label's width would cross the left content edge, it moves right by
            // that half. The last label likewise moves left past the right edge. Example: a 60px
            // first label at x 20, with the content starting at 30, moves to 50.
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                if (i == 0) {
                    float width = Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                    if ((x - width) < mViewPortHandler.contentLeft()) {
                        x += width;
                    }
                } else if (i == labels.size() - 1) {
                    float width = Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;
                    if (x + width > mViewPortHandler.contentRight()) {
                        x -= width;
                    }
                }
            }
            // The library's drawLabel applies the anchor and rotation angle.
            drawLabel(c, label, x, labelY, anchor, labelRotationAngleDegrees);
        }
    }
}
