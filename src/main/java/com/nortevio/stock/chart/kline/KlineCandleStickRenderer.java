/*
 * Draws a stock K-line chart on MPAndroidChart: each visible entry becomes a filled or hollow
 * candlestick, or an OHLC bar with open and close ticks. Buy/sell and kp triangles and high/low
 * labels can be drawn on top. drawData fixes the order: it reads the signal flags from the chart's
 * adapter, then runs drawCandleDataSet over every visible set. Per-entry markers read the pixel
 * coordinates that the candle pass leaves in shared arrays. The candle pass also stores those
 * pixels on each QuoteData as xochl. Once all candles are drawn, drawBsGroups splits the visible
 * entries at buy/sell turning points and shades each run with a translucent triangle built from
 * the stored xochl values. drawHighlighted draws the touch crosshair with a price label on the
 * side away from the finger and an x label clamped inside the chart.
 */
package com.nortevio.stock.chart.kline;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.view.KlineChartView;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Each coordinate array is reused for every entry, so the marker methods are only correct while
 * called inside the loop of drawCandleDataSet, right after the current candle has been
 * transformed.
 */
public class KlineCandleStickRenderer extends CandleStickChartRenderer {
    private static final String TAG = "KlineCandleStickRender";

    /**
     * Quote of the entry processed just before, within the current frame; drawData clears it so
     * buy/sell change detection starts fresh on every draw.
     */
    private QuoteData lastQuote;
    /**
     * Runs of consecutive visible entries, each ending at a buy/sell turning point; rebuilt from
     * scratch whenever drawData draws signals.
     */
    private ArrayList<ArrayList<CandleEntry>> bsGroups;
    private ArrayList<CandleEntry> currentBsGroup;
    /**
     * Copied from the adapter in drawData; when the chart is not a KlineChartView with a
     * CandleChartAdapter, the flags keep whatever values they had before.
     */
    private boolean showBsSignal;
    private boolean showKpSignal;

    /**
     * Set per data set in drawCandleDataSet and used there to map value coordinates to pixels.
     */
    private Transformer transformer;
    private float phaseY;

    private Paint bsGroupPaint = new Paint();
    private Paint bsTrianglePaint = new Paint();
    private Paint kpPaint = new Paint();

    /**
     * Two wick segments as x,y pairs: high to the upper body edge, then low to the lower body
     * edge; after transformation index 1 holds the high pixel and index 5 the low pixel.
     */
    private float[] candleCoords = new float[8];
    /**
     * Body rectangle as left, close, right, open; after transformation index 1 is the close pixel
     * and index 3 the open pixel.
     */
    private float[] barCoords = new float[4];
    private float[] shadowCoords = new float[4];
    private float[] openTickCoords = new float[4];
    private float[] closeTickCoords = new float[4];

    public KlineCandleStickRenderer(CandleDataProvider chart, ChartAnimator animator,
                                    ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawData(Canvas c) {
        CandleData candleData = mChart.getCandleData();
        // Reset before the early return so a stale quote from an earlier frame never counts as the
        // previous entry.
        lastQuote = null;
        if (candleData == null) {
            return;
        }
        if (mChart instanceof KlineChartView) {
            if (((KlineChartView) mChart).getAdapter() instanceof CandleChartAdapter) {
                showBsSignal = ((CandleChartAdapter) ((KlineChartView) mChart).getAdapter()).isShowBsSignal();
                showKpSignal = ((CandleChartAdapter) ((KlineChartView) mChart).getAdapter()).isShowKpSignal();
            }
        }
        // Candles must be drawn first: that pass sets each quote's bsType and xochl, which the
        // grouping pass below reads.
        for (ICandleDataSet iCandleDataSet : candleData.getDataSets()) {
            if (iCandleDataSet.isVisible()) {
                drawCandleDataSet(c, iCandleDataSet);
            }

        }

        // Fresh lists each frame, so groups never carry over between draws; every data set is
        // grouped here, not just the visible ones.
        if (showBsSignal) {
            bsGroups = new ArrayList<>();
            currentBsGroup = new ArrayList<>();
            for (ICandleDataSet candleDataSet : candleData.getDataSets()) {
                drawBsGroups(c, candleDataSet);
            }
        }
    }

    /**
     * Left empty; this renderer computes its geometry in its own fixed-size coordinate arrays
     * instead.
     */
    @Override
    public void initBuffers() {

    }

    /**
     * Draws a kp triangle for the candle just transformed: kpBs -1 means no signal, 1 means buy,
     * and any other value is drawn as sell.
     */
    private void drawKpSignal(Canvas c, QuoteData quote) {
        if (quote.kpBs == -1) {
            return;
        }
        boolean isBuy = quote.kpBs == 1;
        kpPaint.setColor(Color.parseColor(isBuy ? "#ff7733" : "#4c97ff"));
        // Triangle width is 1.2 times the body's pixel width plus half a pixel; a 10 px body gives
        // 12.5 px.
        float indexWidth = (barCoords[2] - barCoords[0]) * 1.2f + 0.5f;
        float startY, endY;
        // Buy points its apex up at the low pixel with the base 12.5 px lower on screen (larger
        // y); sell mirrors this with the apex at the high pixel and the base above it.
        if (isBuy) {
            startY = candleCoords[5];
            endY = startY + indexWidth;
        } else {
            startY = candleCoords[1];
            endY = startY - indexWidth;
        }
        float centerX = (barCoords[2] + barCoords[0]) / 2 + 0.5f;
        Path p = new Path();
        p.moveTo(centerX, startY);
        p.lineTo(centerX - indexWidth / 2, endY);
        p.lineTo(centerX + indexWidth / 2, endY);
        p.close();
        c.drawPath(p, kpPaint);
    }

    /**
     * Splits the visible entries into runs separated by turning points, then shades each run; it
     * needs bsType and xochl to have been set by drawCandleDataSet in the same frame.
     */
    private void drawBsGroups(Canvas c, ICandleDataSet candleDataSet) {
        CandleEntry e;
        QuoteData quote;

        // 按买卖点把可见K线分组
        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {
            // Recomputes the visible bounds from this data set on every pass; the loop condition
            // re-reads them each time. The starting index comes from the bounds left by the last
            // drawCandleDataSet call.
            mXBounds.set(mChart, (IBarLineScatterCandleBubbleDataSet) candleDataSet);
            e = candleDataSet.getEntryForIndex(j);
            if (e != null) {
                quote = (QuoteData) e.getData();
                currentBsGroup.add(e);
                // The last visible entry always closes the current run, so currentBsGroup is empty
                // again when the method returns.
                if (j == mXBounds.range + mXBounds.min) {
                    bsGroups.add(currentBsGroup);
                    currentBsGroup = new ArrayList<>();
                } else {
                    // A turning point ends the current run and also starts the next one, so
                    // neighbouring runs share it. With turning points at 2 and 4 among entries 0
                    // to 5, the runs are [0,1,2], [2,3,4] and [4,5]. Entry index 0 never splits.
                    if (j != 0 && quote.bsType != QuoteData.BsType.Normal) {
                        bsGroups.add(currentBsGroup);
                        currentBsGroup = new ArrayList<>();
                        currentBsGroup.add(e);
                    }
                }
            }
        }
        bsGroupPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bsGroupPaint.setStrokeWidth(3f);
        for (int index = 0; index < bsGroups.size(); index++) {
            drawBsGroup(bsGroups.get(index), c);
        }
    }

    /**
     * 单个同向组：起点、极值点、终点连成三角形
     */
    private void drawBsGroup(ArrayList<CandleEntry> bsGroup, Canvas c) {
        // A run needs at least two entries to form a triangle; this check also keeps the find
        // methods off an empty list.
        if (bsGroup == null || bsGroup.size() <= 1) {
            return;
        }
        QuoteData startQuote = (QuoteData) bsGroup.get(0).getData();
        QuoteData endQuote = (QuoteData) bsGroup.get(bsGroup.size() - 1).getData();
        // Both ends use xochl[0] and xochl[2], the candle's x pixel and its close pixel.
        float[] startPoint = {startQuote.xochl[0], startQuote.xochl[2]};
        float[] endPoint = {endQuote.xochl[0], endQuote.xochl[2]};
        float[] centerPoint;
        // A run opened by a buy point peaks at its highest high, read from xochl[3]. Any other
        // run, including the first run of the window whose start may be Normal, dips to its lowest
        // low, read from xochl[4]. The colours carry an alpha byte, so the triangles stay
        // translucent over the candles.
        if (startQuote.bsType == QuoteData.BsType.Buy) {
            QuoteData centerQuote = (QuoteData) findHighestEntry(bsGroup).getData();
            centerPoint = new float[]{
                    centerQuote.xochl[0], centerQuote.xochl[3]};
            bsGroupPaint.setColor(Color.parseColor("#7fff8080"));
        } else {
            QuoteData centerQuote = (QuoteData) findLowestEntry(bsGroup).getData();
            centerPoint = new float[]{
                    centerQuote.xochl[0], centerQuote.xochl[4]};
            bsGroupPaint.setColor(Color.parseColor("#7f4c97ff"));
        }
        Path p = new Path();
        p.moveTo(startPoint[0], startPoint[1]);
        p.lineTo(centerPoint[0], centerPoint[1]);
        p.lineTo(endPoint[0], endPoint[1]);
        p.close();
        c.drawPath(p, bsGroupPaint);
    }

    /**
     * Returns the entry with the smallest low; on a tie the earliest one wins because the
     * comparison is strict. Needs a non-empty list.
     */
    private CandleEntry findLowestEntry(ArrayList<CandleEntry> entries) {
        CandleEntry e = entries.get(0);
        for (int i = 1; i < entries.size(); i++) {
            if (entries.get(i).getLow() < e.getLow()) {
                e = entries.get(i);
            }
        }
        return e;
    }

    /**
     * Returns the entry with the largest high; on a tie the earliest one wins because the
     * comparison is strict. Needs a non-empty list.
     */
    private CandleEntry findHighestEntry(ArrayList<CandleEntry> entries) {
        CandleEntry e = entries.get(0);
        for (CandleEntry iEntry : entries) {
            if (iEntry.getHigh() > e.getHigh()) {
                e = iEntry;
            }
        }
        return e;
    }

    /**
     * Draws the visible range of one data set entry by entry, in candlestick or OHLC form. For
     * candlesticks it also stores pixel coordinates on each quote and draws that entry's markers
     * and high/low labels.
     */
    protected void drawCandleDataSet(Canvas c, ICandleDataSet dataSet) {
        transformer = mChart.getTransformer(dataSet.getAxisDependency());
        // Every y value is multiplied by the animation phase, so candles grow from the zero line
        // during an animated reveal.
        phaseY = mAnimator.getPhaseY();
        float barSpace = dataSet.getBarSpace();
        boolean showCandleBar = dataSet.getShowCandleBar();

        mXBounds.set(mChart, (IBarLineScatterCandleBubbleDataSet) dataSet);
        // 这里设置阴影的宽度
        float shadowWidth = dataSet.getShadowWidth();
        mRenderPaint.setStrokeWidth(shadowWidth);

        // These flags ensure only the first entry matching the set's maximum high or minimum low
        // gets a label.
        boolean isDrawHigh = false, isDrawLow = false;
        // These are the set-wide extremes, so a label only shows up when the extreme entry is in
        // the visible range.
        float maxData = dataSet.getYMax();
        float minData = dataSet.getYMin();
        QuoteData quote;

        for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

            final CandleEntry e = dataSet.getEntryForIndex(j);

            if (e == null)
                continue;
            quote = (QuoteData) e.getData();
            final float xValue = e.getX();

            final float open = e.getOpen();
            final float close = e.getClose();
            final float high1 = e.getHigh();
            final float low1 = e.getLow();
            final float preClose = quote.preClose;

            if (showCandleBar) {
                // draw the shadow
                candleCoords[0] = xValue;
                candleCoords[2] = xValue;
                candleCoords[4] = xValue;
                candleCoords[6] = xValue;
                // The wick runs to the upper body edge, which is open for a falling candle and
                // close for a rising one. When open equals close, both segments end at the open
                // level, forming one line from high to low.
                if (open > close) {
                    candleCoords[1] = high1 * phaseY;
                    candleCoords[3] = open * phaseY;
                    candleCoords[5] = low1 * phaseY;
                    candleCoords[7] = close * phaseY;
                } else if (open < close) {
                    candleCoords[1] = high1 * phaseY;
                    candleCoords[3] = close * phaseY;
                    candleCoords[5] = low1 * phaseY;
                    candleCoords[7] = open * phaseY;
                } else {
                    candleCoords[1] = high1 * phaseY;
                    candleCoords[3] = open * phaseY;
                    candleCoords[5] = low1 * phaseY;
                    candleCoords[7] = candleCoords[3];
                }

                transformer.pointValuesToPixel(candleCoords);

                // A doji is coloured by comparing close with the previous close: above uses the
                // increasing colour, below the decreasing colour, equal the neutral colour. Each
                // case falls back to the per-index colour when its COLOR_NONE check matches.
                if (dataSet.getShadowColorSameAsCandle()) {
                    if (open > close)
                        mRenderPaint.setColor(dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getDecreasingColor());
                    else if (open < close)
                        mRenderPaint.setColor(dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getIncreasingColor());
                    else {
                        if (close > preClose) {
                            mRenderPaint.setColor(dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                    ? dataSet.getColor(j)
                                    : dataSet.getIncreasingColor());
                        } else if (close < preClose) {
                            mRenderPaint.setColor(dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                    ? dataSet.getColor(j)
                                    : dataSet.getDecreasingColor());
                        } else {
                            mRenderPaint.setColor(dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE
                                    ? dataSet.getColor(j)
                                    : dataSet.getNeutralColor());
                        }
                    }
                } else {
                    mRenderPaint.setColor(dataSet.getShadowColor() == ColorTemplate.COLOR_NONE
                            ? dataSet.getColor(j)
                            : dataSet.getShadowColor());
                }

                // 画阴影
                mRenderPaint.setStyle(Paint.Style.STROKE);
                c.drawLines(candleCoords, mRenderPaint);

                // draw bar
                barCoords[0] = xValue - 0.5f + barSpace;
                barCoords[1] = phaseY * close;
                barCoords[2] = xValue + 0.5f - barSpace;
                barCoords[3] = phaseY * open;

                transformer.pointValuesToPixel(barCoords);
                // Stores pixels for the x centre, open, close, high and low on the shared quote
                // object; drawBsGroup reads them later in the same frame. The OHLC branch never
                // sets them.
                quote.xochl = new float[]{candleCoords[0], barCoords[3], barCoords[1], candleCoords[1], candleCoords[5]};
                // 画实体
                if (open > close) {
                    if (dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE) {
                        mRenderPaint.setColor(dataSet.getColor(j));
                    } else {
                        mRenderPaint.setColor(dataSet.getDecreasingColor());
                    }
                    mRenderPaint.setStyle(dataSet.getDecreasingPaintStyle());
                    if (dataSet.getDecreasingPaintStyle() == Paint.Style.FILL) {
                        c.drawRect(barCoords[0], barCoords[3], barCoords[2], barCoords[1], mRenderPaint);
                    } else {
                        // 设置空心柱状图的宽度
                        c.drawRect(barCoords[0] + shadowWidth, barCoords[3], barCoords[2] - shadowWidth, barCoords[1],
                                mRenderPaint);
                    }

                } else if (open < close) {
                    if (dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE) {
                        mRenderPaint.setColor(dataSet.getColor(j));
                    } else {
                        mRenderPaint.setColor(dataSet.getIncreasingColor());
                    }
                    mRenderPaint.setStyle(dataSet.getIncreasingPaintStyle());
                    if (dataSet.getIncreasingPaintStyle() == Paint.Style.FILL) {
                        c.drawRect(barCoords[0], barCoords[1], barCoords[2], barCoords[3], mRenderPaint);
                    } else {
                        // 设置空心柱状图的宽度
                        c.drawRect(barCoords[0] + shadowWidth, barCoords[1], barCoords[2] - shadowWidth, barCoords[3],
                                mRenderPaint);
                    }

                } else {
                    if (close > preClose) {
                        mRenderPaint.setColor(dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getIncreasingColor());
                    } else if (close < preClose) {
                        mRenderPaint.setColor(dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getDecreasingColor());
                    } else {
                        mRenderPaint.setColor(dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE
                                ? dataSet.getColor(j)
                                : dataSet.getNeutralColor());
                    }
                    // Equal open and close leave no body, so a horizontal line at that price
                    // stands in for it.
                    c.drawLine(barCoords[0], barCoords[1], barCoords[2], barCoords[3], mRenderPaint);

                }

                if (showBsSignal) {
                    ((QuoteData) e.getData()).bsType = QuoteData.BsType.Normal;
                    drawBsMarker(e, j, dataSet, c);
                }

                if (showKpSignal) {
                    // Reads this candle's barCoords and candleCoords, so it must come after both
                    // have been transformed.
                    drawKpSignal(c, (QuoteData) e.getData());
                }

                // The check is an exact float comparison with the set's extremes. When one entry
                // holds both the maximum high and the minimum low, only the high gets a label
                // because of the else-if.
                if (dataSet.isDrawHighAndLowValue()) {
                    if (e.getHigh() == maxData) {
                        if (!isDrawHigh) {
                            String drawText;
                            // A non-negative decimal count rounds half-up to that scale, so a
                            // maximum of 12.5 with 2 decimals prints "12.50". A negative count
                            // prints the raw float text.
                            if (dataSet.getHighAndLowDecimal() >= 0) {
                                BigDecimal bc = new BigDecimal(maxData);
                                drawText = bc.setScale(dataSet.getHighAndLowDecimal(), BigDecimal.ROUND_HALF_UP).toString();
                            } else {
                                drawText = String.valueOf(maxData);
                            }
                            mHighAndLowValueRender.setColor(dataSet.getHighAndLowColor());
                            if (dataSet.isDrawHighAndLowLine()) {
                                // The line variant anchors at the body's centre x and the high
                                // pixel; the plain variant anchors at the body's left edge.
                                mHighAndLowValueRender.drawHighValueAndLine(c, drawText, (barCoords[0] + barCoords[2]) / 2, candleCoords[1], isLeft(e));
                            } else {
                                mHighAndLowValueRender.drawHighValue(c, drawText, barCoords[0], candleCoords[1]);
                            }
                            isDrawHigh = true;
                        }
                    } else if (e.getLow() == minData) {
                        if (!isDrawLow) {
                            String drawText;
                            if (dataSet.getHighAndLowDecimal() >= 0) {
                                BigDecimal bc = new BigDecimal(minData);
                                drawText = bc.setScale(dataSet.getHighAndLowDecimal(), BigDecimal.ROUND_HALF_UP).toString();
                            } else {
                                drawText = String.valueOf(minData);
                            }
                            mHighAndLowValueRender.setColor(dataSet.getHighAndLowColor());
                            if (dataSet.isDrawHighAndLowLine()) {
                                mHighAndLowValueRender.drawLowValueAndLine(c, drawText, (barCoords[0] + barCoords[2]) / 2, candleCoords[5], isLeft(e));
                            } else {
                                mHighAndLowValueRender.drawLowValue(c, drawText, barCoords[0], candleCoords[5]);
                            }
                            isDrawLow = true;
                        }

                    }
                }
            } else {
                // OHLC form: a vertical high-low line, an open tick from the left edge to the
                // centre, and a close tick from the right edge to the centre.
                shadowCoords[0] = xValue;
                shadowCoords[1] = high1 * phaseY;
                shadowCoords[2] = xValue;
                shadowCoords[3] = low1 * phaseY;

                openTickCoords[0] = xValue - 0.5f + barSpace;
                openTickCoords[1] = open * phaseY;
                openTickCoords[2] = xValue;
                openTickCoords[3] = open * phaseY;

                closeTickCoords[0] = xValue + 0.5f - barSpace;
                closeTickCoords[1] = close * phaseY;
                closeTickCoords[2] = xValue;
                closeTickCoords[3] = close * phaseY;

                transformer.pointValuesToPixel(shadowCoords);
                transformer.pointValuesToPixel(openTickCoords);
                transformer.pointValuesToPixel(closeTickCoords);

                int color;
                // Here colour depends only on open versus close; the previous close is not
                // consulted.
                if (open > close)
                    color = dataSet.getDecreasingColor() == ColorTemplate.COLOR_NONE ? dataSet.getColor(j) : dataSet.getDecreasingColor();
                else if (open < close)
                    color = dataSet.getIncreasingColor() == ColorTemplate.COLOR_NONE ? dataSet.getColor(j) : dataSet.getIncreasingColor();
                else
                    color = dataSet.getNeutralColor() == ColorTemplate.COLOR_NONE ? dataSet.getColor(j) : dataSet.getNeutralColor();

                mRenderPaint.setColor(color);


                c.drawLine(shadowCoords[0], shadowCoords[1], shadowCoords[2], shadowCoords[3], mRenderPaint);
                c.drawLine(openTickCoords[0], openTickCoords[1], openTickCoords[2], openTickCoords[3], mRenderPaint);
                c.drawLine(closeTickCoords[0], closeTickCoords[1], closeTickCoords[2], closeTickCoords[3], mRenderPaint);
            }
        }
    }

    /**
     * Marks a turning point when the bs code differs from the previous entry's code in this frame.
     * The first entry drawn gets a type whenever its bs is non-null. Code "1" means buy and any
     * other non-null code means sell. A null code on either side leaves the entry Normal.
     */
    private void drawBsMarker(CandleEntry e, int xIndex, ICandleDataSet dataSet, Canvas c) {
        QuoteData quote = (QuoteData) e.getData();
        if (lastQuote == null) {
            if (quote.bs != null) {
                quote.bsType = quote.bs.equals("1") ? QuoteData.BsType.Buy : QuoteData.BsType.Sell;
            }
        } else if (lastQuote.bs != null && quote.bs != null && !quote.bs.equals(lastQuote.bs)) {
            quote.bsType = quote.bs.equals("1") ? QuoteData.BsType.Buy : QuoteData.BsType.Sell;
        }
        // lastQuote is updated for every entry, whether or not its type changed.
        lastQuote = quote;
        drawBsTriangle(quote, c, xIndex);
    }

    private void drawBsTriangle(QuoteData quote, Canvas c, int xIndex) {
        // Entry index 0 gets no triangle even when it has a type, matching the grouping pass,
        // which never splits at index 0.
        if (xIndex == 0 || quote.bsType == QuoteData.BsType.Normal) {
            return;
        }
        Log.d(TAG, "drawBstriangle");
        // With a 12.5 px width, 1 dp = 3 px and the low at y 300, a buy triangle runs from y 303
        // to about 303 + 6.94 + 3 = 312.94. The tip sits 1 dp below the wick.
        float indexWidth = (barCoords[2] - barCoords[0]) * 1.2f + 0.5f;
        float startY = 0, endY = 0;
        float lineDrawY = Utils.convertDpToPixel(1);
        if (quote.bsType == QuoteData.BsType.Buy) {// 在K线下方画买点
            startY = candleCoords[5] + lineDrawY;
            endY = indexWidth * 5 / 9 + startY + lineDrawY;
            bsTrianglePaint.setColor(Color.parseColor("#ff8080"));
        } else if (quote.bsType == QuoteData.BsType.Sell) {// 在K线上方画卖点
            // A sell triangle mirrors this above the high pixel, pointing down at the wick.
            startY = candleCoords[1] - lineDrawY;
            endY = startY - indexWidth * 5 / 9 - lineDrawY;
            bsTrianglePaint.setColor(Color.parseColor("#4c97ff"));
        }
        float centerX = (barCoords[2] + barCoords[0]) / 2 + 0.5f;
        Path p = new Path();
        p.moveTo(centerX, startY);
        p.lineTo(centerX - indexWidth / 2, endY);
        p.lineTo(centerX + indexWidth / 2, endY);
        p.close();
        c.drawPath(p, bsTrianglePaint);
    }

    /**
     * Writes each visible entry's high value 5 dp above its transformed position, plus the entry's
     * icon when icons are enabled.
     */
    @Override
    public void drawValues(Canvas c) {

        // if values are drawn
        if (isDrawingValuesAllowed(mChart)) {

            List<? extends ICandleDataSet> dataSets = mChart.getCandleData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {

                ICandleDataSet dataSet = dataSets.get(i);

                if (!shouldDrawValues(dataSet))
                    continue;

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                mXBounds.set(mChart, (IBarLineScatterCandleBubbleDataSet) dataSet);

                // Returns x and y pixel pairs for entries min through max, so pair j/2 maps back
                // to entry min + j/2.
                float[] positions = trans.generateTransformedValuesCandle(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);
                float yOffset = Utils.convertDpToPixel(5f);

                MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);

                for (int j = 0; j < positions.length; j += 2) {

                    float x = positions[j];
                    float y = positions[j + 1];

                    // Positions grow from left to right, so the first one past the right edge ends
                    // the loop. Positions left of the view or outside it vertically are only
                    // skipped.
                    if (!mViewPortHandler.isInBoundsRight(x))
                        break;

                    if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y))
                        continue;

                    int posIndex = j / 2;
                    CandleEntry entry = dataSet.getEntryForIndex(mXBounds.min + posIndex);

                    if (dataSet.isDrawValuesEnabled()) {
                        drawValue(c, dataSet.getValueFormatter(),
                                entry.getHigh(), entry, i, x, y - yOffset,
                                dataSet.getValueTextColor(posIndex));
                    }

                    if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {

                        Drawable icon = entry.getIcon();

                        Utils.drawImage(
                                c,
                                icon,
                                (int) (x + iconsOffset.x),
                                (int) (y + iconsOffset.y),
                                icon.getIntrinsicWidth(),
                                icon.getIntrinsicHeight());
                    }
                }

                // iconsOffset comes from the point pool, so it is returned once per data set.
                MPPointF.recycleInstance(iconsOffset);
            }
        }
    }

    /**
     * For each highlight it draws the crosshair, a price label at the touch height and an x label
     * at the bottom of the content area.
     */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        CandleData candleData = mChart.getCandleData();

        for (Highlight high : indices) {

            ICandleDataSet set = candleData.getDataSetByIndex(high.getDataSetIndex());

            if (set == null || !set.isHighlightEnabled())
                continue;

            CandleEntry e = set.getEntryForXValue(high.getX(), high.getY());

            // Skips entries outside the visible x range, so the labels below are only drawn for
            // on-screen candles.
            if (!isInBoundsX(e, (IBarLineScatterCandleBubbleDataSet) set))
                continue;

            float low = e.getLow() * mAnimator.getPhaseY();
            float high2 = e.getHigh() * mAnimator.getPhaseY();

            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY());

            float highx = (float) pix.x;
            // When the crosshair follows the finger, x and y come from the touch point relative to
            // the content offset. They become NaN when the touch leaves the content rect.
            if (set.isXHighlightFollowMotionEvent()) {
                highx = high.isMotionInXScreen(mChart.getContentRect())
                        ? high.getScreenX() - high.getLeft() : Float.NaN;
            }
            float highy = set.isYHighlightFollowMotionEvent() ? high.isMotionInYScreen(mChart.getContentRect())
                        ? high.getScreenY() - high.getTop() : Float.NaN : (float) pix.y;
            // The recorded draw position keeps the entry's own y pixel even when the drawn line
            // follows the finger.
            high.setDraw(highx, (float) pix.y);

            drawHighlightLines(c, highx, highy, set);

            float[] y_vals = {highx, highy};
            // Converts the crosshair pixel back to a value through the left axis, whatever axis
            // the set uses, so the label shows the price at the touch height.
            mChart.getTransformer(YAxis.AxisDependency.LEFT).pixelsToValue(y_vals);
            String yAxis = mChart.getTransformer(YAxis.AxisDependency.LEFT).formatYValue(y_vals[1]);
            // The label goes on the side away from the finger: touches in the right half put it at
            // the left offset, others at the right content edge minus its width.
            if (high.getMotionEventX() > mViewPortHandler.contentWidth() / 2) {
                drawTextWidthBg(c, yAxis, mViewPortHandler.offsetLeft(), highy - mHighLightIndexRectHight / 2, set);
            } else {
                drawTextWidthBg(c, yAxis, mViewPortHandler.contentRight() - getIndexBgWidth(yAxis),
                        highy - mHighLightIndexRectHight / 2, set);
            }

            String bottomTxt = mChart.getTransformer(YAxis.AxisDependency.LEFT)
                    .formatXValue(e);
            if (!TextUtils.isEmpty(bottomTxt)) {
                float bottomTextWidth = getBottomTextWidth(bottomTxt);
                // Centres the bottom label on the crosshair, clamped between 0 and chart width
                // minus label width. With a 1080 px chart and a 200 px label, crosshair x 50 gives
                // 0 and x 1050 gives 880.
                drawBottomTextWidthBg(c, bottomTxt,
                        Math.min(Math.max(highx - bottomTextWidth / 2, 0),
                                mViewPortHandler.getChartWidth() - bottomTextWidth), mViewPortHandler.contentBottom(), set);
            }
        }
    }

    /**
     * Left empty, so this renderer draws nothing in the extras pass.
     */
    @Override
    public void drawExtras(Canvas c) {

    }

}
