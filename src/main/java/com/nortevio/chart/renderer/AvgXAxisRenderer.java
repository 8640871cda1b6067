/*
 * Draws x axis grid lines and labels from a list of XAxisValue supplied through setxValues. Each
 * item is placed at its stored pixel position rather than at entries the axis computes. Grid lines
 * are drawn only for values flagged to draw one. The first label is left-aligned, the last
 * right-aligned and the rest centred, so the end labels extend inward from their positions.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nortevio.chart.model.XAxisValue;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class AvgXAxisRenderer extends XAxisRenderer{

    /**
     * Starts empty, so nothing is drawn until setxValues runs; positions are used as pixels with
     * no transformer.
     */
    private List<XAxisValue> xValues = new ArrayList<>();


    public AvgXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    public void setxValues(List<XAxisValue> xValues) {
        this.xValues = xValues;
    }

    @Override
    public void computeAxis(float xValMaximumLength, List<String> xValues) {

        super.computeAxis(xValMaximumLength,xValues);
    }


    @Override
    public void renderGridLines(Canvas c) {

        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled())
            return;

        // Grid lines need at least two values, while labels need only one.
        if (xValues.size() < 2)
            return;
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        // draw vertical grid lines at the x values
        for (XAxisValue xValue : xValues){
            if (xValue.isDrawGridLine()){
                c.drawLine(xValue.getPosition(),mViewPortHandler.offsetTop(),xValue.getPosition(),mViewPortHandler.contentBottom(),mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled() || xValues.isEmpty())
            return;

        float offset = Utils.convertDpToPixel(2f);
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        // The label baseline depends on axis position. For BOTTOM it sits a label height below
        // contentBottom because text is drawn above its baseline; BOTH_SIDED draws the labels
        // twice.
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            drawLabels(c, mViewPortHandler.offsetTop() - offset);
        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.mLabelHeight);
        } else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            drawLabels(c, mViewPortHandler.contentBottom() - offset);
        }  else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
            drawLabels(c, mViewPortHandler.offsetTop() + offset + mXAxis.mLabelHeight);
        } else { // BOTH SIDED
            drawLabels(c, mViewPortHandler.offsetTop() - offset);
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.mLabelHeight + offset * 1.6f);
        }

    }

    @Override
    protected void drawLabels(Canvas c, float yOffset) {

        // With one value only the left-aligned branch runs; with two, they get left and right
        // alignment.
        for(int i = 0 ; i < xValues.size() ; i ++){
            if (i == 0){
                mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
            }else if (i == xValues.size() - 1){
                mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
            }else {
                mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
            }
            c.drawText(xValues.get(i).getValue(),xValues.get(i).getPosition(),yOffset,mAxisLabelPaint);
        }
    }
}
