/*
 * Draws each adapter marker as a dot with a bordered text label, and turns taps on those shapes
 * into selection changes and listener callbacks. Each draw rebuilds topRects (dot hit boxes) and
 * bottomRects (label boxes) in item order, and handleTouch reads position i in either list as
 * getItems().get(i), so draw must run before taps are handled. Chart-space points are cached per
 * item and converted to pixels through the left-axis transformer on every draw. Labels flip left
 * or right and above or below depending on where the dot sits relative to the content-area center.
 */
package com.nortevio.stock.chart.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;

import com.nortevio.stock.chart.theme.ThemeConfig;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.adapter.AvgChartAdapter2;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: Marker渲染类，点击切换选中与非选中的展示
 */

public class AvgMarkerRenderer {

    /**
     * The first five sizes are raw pixels; the last three are converted from dp once, at class
     * load.
     */
    public static final float DOT_RADIUS = 8.0f;
    public static final float TOUCH_HALF_SIZE = 30.0f;
    public static final float LINE_LENGTH = 22.0f;
    public static final float LINE_GAP = 4.0f;
    public static final float GAP_LARGE = 10.0f;
    public static final float TEXT_SIZE = Utils.convertDpToPixel(10);
    public static final float PADDING = Utils.convertDpToPixel(2.5f);
    public static final float MAX_TEXT_WIDTH = Utils.convertDpToPixel(100);
    private AvgChartView chartView;
    private AvgChartAdapter2 adapter;
    private Transformer transformer;
    private ViewPortHandler viewPortHandler;
    private MarkerListener listener;
    private Paint paint;
    /**
     * Dot hit boxes, one per drawn marker, cleared and refilled on each draw.
     */
    private List<RectF> topRects = new ArrayList<>();
    private List<RectF> bottomRects = new ArrayList<>();
    /**
     * Midpoint of the content area, recomputed on each draw; drawLabel uses it to choose which way
     * the label extends.
     */
    private float[] center = new float[2];
    /**
     * Holds chart-space x (marker index) and y (value), not pixels. HighlightItem does not
     * override equals, so entries are per instance.
     */
    private Map<HighlightItem, Pair<Float, Float>> pointCache = new HashMap<>();

    public AvgMarkerRenderer(final AvgChartView chartView) {
        this.chartView = chartView;
        this.adapter = chartView.getAdapter();
        // Only the left-axis transformer is used, so marker values are mapped on the left axis
        // scale.
        this.transformer = chartView.getTransformer(YAxis.AxisDependency.LEFT);
        this.viewPortHandler = chartView.getViewPortHandler();
    }

    /**
     * Dots are tested before labels, so a tap on an overlap goes to the dot. The dot path toggles
     * selection before calling onMarkerClick, so the listener sees the new state; a label tap
     * leaves selection unchanged.
     */
    public boolean handleTouch(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        for (int i = 0; i < topRects.size(); i++) {
            RectF rect = topRects.get(i);
            if (rect.contains(event.getX(), event.getY())) {
                HighlightItem item = getItems().get(i);
                toggleSelection(i);
                if (listener != null) {
                    listener.onMarkerClick(item);
                }
                return true;
            }
        }
        for (int i = 0; i < bottomRects.size(); i++) {
            RectF rect = bottomRects.get(i);
            if (rect.contains(event.getX(), event.getY())) {
                HighlightItem item = getItems().get(i);
                if (listener != null) {
                    listener.onLabelClick(item);
                }
                return true;
            }
        }
        return false;
    }

    //设置选中
    private void toggleSelection(int position) {
        // At most one item stays selected: the previous selection is cleared, then the target is
        // flipped, so tapping the selected item deselects it.
        HighlightItem item = getItems().get(position);
        HighlightItem selectItem = getSelectedItem();

        if (selectItem != null && selectItem != item) {
            selectItem.selected = false;
        }
        item.selected ^= true;
    }

    //获取选中
    private HighlightItem getSelectedItem() {
        if (getItems() == null || getItems().size() == 0) {
            return null;
        }
        for (int i = 0; i < getItems().size(); i++) {
            // Returns the first selected item found.
            if (getItems().get(i).selected) {
                return getItems().get(i);
            }
        }
        return null;
    }

    public void draw(Canvas c) {
        if (getItems() == null) {
            return;
        }
        // The paint is created lazily and reused; drawLabel changes its color and style per shape.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(TEXT_SIZE);
        }
        if (topRects != null) {
            topRects.clear();
            bottomRects.clear();
        }

        // Average of the content edges, e.g. left 0 and right 400 gives x 200.
        center[0] = viewPortHandler.contentLeft() / 2f + viewPortHandler.contentRight() / 2f;
        center[1] = viewPortHandler.contentTop() / 2f + viewPortHandler.contentBottom() / 2f;

        for (HighlightItem item : getItems()) {
            drawMarker(c, item);
        }
    }

    //绘制Marker
    private void drawMarker(Canvas canvas, HighlightItem item) {
        float[] pixels = computePixelPoint(item);
        if (pixels == null || pixels.length == 0) {
            return;
        }
        // Converts in place; the cache keeps its own Float copies, so it stays in chart units.
        transformer.pointValuesToPixel(pixels);
        paint.setColor(ThemeConfig.current.avgChart.markerColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(pixels[0], pixels[1], DOT_RADIUS, paint);

        drawLabel(canvas, pixels, item);
        // A 60 by 60 pixel box centered on the dot, added after its label.
        topRects.add(new RectF(pixels[0] - TOUCH_HALF_SIZE, pixels[1] - TOUCH_HALF_SIZE,
                pixels[0] + TOUCH_HALF_SIZE, pixels[1] + TOUCH_HALF_SIZE));
    }

    //计算点
    private float[] computePixelPoint(HighlightItem item) {
        Pair<Float, Float> pair = pointCache.get(item);
        if (pair != null) {
            return new float[]{pair.first, pair.second};
        }
        // x is the marker's position in the adapter, not point.index.
        int dataSetIndex = adapter.indexOfMarker(item);
        // Without line data nothing is cached, so a later draw tries again.
        if (chartView.getLineData() != null) {
            float[] pixels = new float[]{dataSetIndex, item.point.value};
            pointCache.put(item, new Pair<Float, Float>(pixels[0], pixels[1]));
            return pixels;
        }
        return null;
    }

    //绘制文字label
    private void drawLabel(Canvas canvas, float[] pixels, HighlightItem item) {
        // Bottom edge of a label placed above the dot: dot top minus the connector length.
        float topY = pixels[1] - DOT_RADIUS - LINE_LENGTH;
        List<String> titles = wrapText(item.title);
        // The tag is prepended so it lands at the start of the first content line.
        List<String> contents = wrapText(item.tag + item.content);
        int titleLines = titles.size();
        int contentLines = contents.size();
        boolean isAlignLeft = pixels[0] <= center[0];
        boolean isAlignTop = pixels[1] <= center[1];

        // One measured height serves every line, taken from the title, or from the content when
        // the title is empty.
        float lineHeight = Utils.calcTextHeight(paint, titles.isEmpty() ? item.tag + item.content : item.title);
        float maxWidth = 0;
        for (String line : titles) {
            maxWidth = Math.max(maxWidth, Utils.calcTextWidth(paint, line));
        }
        for (String line : contents) {
            maxWidth = Math.max(maxWidth, Utils.calcTextWidth(paint, line));
        }
        // Width follows the widest title or content line, capped at MAX_TEXT_WIDTH.
        float labelWidth = Math.min(maxWidth, MAX_TEXT_WIDTH);
        float labelHeight = titleLines * lineHeight + PADDING * 3 + LINE_GAP * (titleLines - 1);
        if (contentLines > 0) {//详情内容
            labelHeight = labelHeight + contentLines * lineHeight + LINE_GAP * (contentLines - 1) + GAP_LARGE;
        }
        float horizonPadding = PADDING * 2;
        float textWidth = labelWidth + horizonPadding;
        // The box starts PADDING left of the dot, spans labelWidth plus padding on both sides, and
        // ends at topY.
        RectF rect = new RectF(pixels[0] - PADDING, topY - labelHeight,
                pixels[0] - PADDING + textWidth, topY);
        if (!isAlignLeft) {
            // Shifting by labelWidth puts the right edge at dot x + PADDING, so the label extends
            // leftwards.
            rect.offset(-labelWidth, 0);
        }

        paint.setColor(ThemeConfig.current.avgChart.markerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Utils.convertDpToPixel(1));
        if (isAlignTop) {
            // Moves the label below the dot: its old top, dot y - DOT_RADIUS - LINE_LENGTH -
            // height, becomes dot y + DOT_RADIUS + LINE_LENGTH, the end of the connector drawn
            // downward.
            rect.offset(0, rect.height() + LINE_LENGTH * 2 + DOT_RADIUS * 2);
            float startY = pixels[1] + DOT_RADIUS;
            canvas.drawLine(pixels[0], startY, pixels[0], startY + LINE_LENGTH, paint);
        } else {
            // Connector from the dot's top edge up to the label's bottom.
            canvas.drawLine(pixels[0], pixels[1] - DOT_RADIUS, pixels[0], topY, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeConfig.current.avgChart.markerBackgroundColor);
        // Filled first, then outlined in the border color with the same rectangle.
        canvas.drawRect(rect, paint);

        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ThemeConfig.current.avgChart.markerBorderColor);
        canvas.drawRect(rect, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ThemeConfig.current.avgChart.markerTextColor);
        paint.setTextSize(TEXT_SIZE);
        float tempHeight = 0;
        for (int i = 0; i < titleLines; i++) {
            // Baseline of title line i, measured from the box top.
            tempHeight = rect.top + PADDING + lineHeight * (i + 1) + LINE_GAP * i;
            canvas.drawText(titles.get(i), rect.left + PADDING, tempHeight, paint);
            // After the loop this holds the last title baseline plus GAP_LARGE, which the content
            // lines start from.
            tempHeight += GAP_LARGE;

            if (i == 0) {
                int bracketEnd = getBracketEnd(item.title);
                // A title beginning with a bracketed prefix has that prefix, up to and including
                // the closing bracket, drawn again over the first line at the same position.
                if (bracketEnd > 0) {
                    bracketEnd++;
                    canvas.drawText(item.title.substring(0, bracketEnd), rect.left + PADDING,
                            rect.top + PADDING + lineHeight * (i + 1) + LINE_GAP * i, paint);
                }
            }
        }
        if (contentLines > 0) {
            for (int i = 0; i < contentLines; i++) {
                canvas.drawText(contents.get(i), rect.left + PADDING,
                        tempHeight + lineHeight * (i + 1) + LINE_GAP * i, paint);
                // The tag is drawn again over the start of the first content line.
                if (i == 0 && item.getTagLength() > 0) {
                    canvas.drawText(item.tag, rect.left + PADDING,
                            tempHeight + lineHeight * (i + 1) + LINE_GAP * i, paint);
                }
            }
        }
        // The label box is kept for onLabelClick hit testing.
        bottomRects.add(rect);
    }

    public List<HighlightItem> getItems() {
        // Read from the adapter on every call, so the list is never stored here.
        return adapter.getMarkers();
    }

    public MarkerListener getListener() {
        return listener;
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the index of the closing bracket only when the title starts with the opening one,
     * e.g. "【A】b" gives 2; otherwise 0.
     */
    private int getBracketEnd(String title) {
        int start = title.indexOf("【");
        int end = title.indexOf("】");
        if (start == 0 && end > 0) {
            return end;
        }
        return 0;
    }

    /**
     * Grows a substring one character at a time; once its width plus half the text size exceeds
     * MAX_TEXT_WIDTH, that substring, including the character that overflowed, becomes a line. The
     * remainder is the last line, and null or empty text yields an empty list.
     */
    private List<String> wrapText(String title) {
        List<String> result = new ArrayList<>();
        if (title == null || title.length() == 0) {
            return result;
        }

        String tempText;
        int start = 0, end = 0;
        while (end < title.length()) {
            end++;
            tempText = title.substring(start, end);
            if (Utils.calcTextWidth(paint, tempText) + TEXT_SIZE / 2 > MAX_TEXT_WIDTH) {
                result.add(tempText);
                start = end;
            }
        }
        if (start != title.length()) {
            result.add(title.substring(start));
        }
        return result;
    }

    /**
     * onMarkerClick comes after the selection toggle; onLabelClick comes from a label tap.
     */
    public interface MarkerListener {
        void onMarkerClick(HighlightItem model);

        void onLabelClick(HighlightItem model);
    }
}
