/*
 * Builds intraday chart data from a quote list plus a second quote list that is drawn as one extra
 * line through the "FAKE_AVG" index line. The two-list setData posts its work to the shared
 * adapter handler. It stores the quotes, then the second list, then calls notifyDataSetChanged.
 * buildChartData and the x-axis labels both depend on a TimerAxis set through setTimerAxis;
 * without it, buildChartData returns null and no labels are produced. Labels are placed at the
 * session boundaries of the axis rest-time list, in proportion to the trading minutes elapsed.
 */
package com.nortevio.chart.view.adapter;

import android.graphics.RectF;

import com.nortevio.chart.data.CategoryProvider;
import com.nortevio.chart.formatter.DateTimeAxisValueFormatter;
import com.nortevio.chart.index.IndexFactory;
import com.nortevio.chart.index.IndexLine;
import com.nortevio.chart.model.IndexLineData;
import com.nortevio.chart.model.LineType;
import com.nortevio.chart.model.QuoteData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.model.XAxisValue;
import com.nortevio.chart.util.ChartUtil;
import com.nortevio.chart.util.ThreadHandler;
import com.nortevio.logutil.YtxLog;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

public class AvgChartAdapter extends BaseChartAdapter {

    /**
     * Formats every x-axis label as hours and minutes.
     */
    protected DateTimeAxisValueFormatter xValueFormatter = new DateTimeAxisValueFormatter("HH:mm");
    /**
     * Its digit count is replaced on each buildChartData call with the current category's decimal
     * digits.
     */
    protected DefaultValueFormatter avgValueFormatter = new DefaultValueFormatter(2);
    /**
     * Step in minutes for the per-interval labeler; getAvgXAxisValues returns no labels when this
     * is 0.
     */
    protected int perStepMinute = 60 * 3;

    /**
     * Replaced only by a non-empty list whose category matches the current one; otherwise the
     * previous list stays and is drawn again.
     */
    private List<QuoteData> avgQuoteData;
    private TimerAxis timerAxis;

    /**
     * Quotes go in before the second list, so the category check in setAvgQuoteData sees the new
     * category id. If the quote list is null or empty, the base setData keeps the old category,
     * and the second list is then checked against that old id. The index name is read when the
     * runnable runs, not when it is posted. With no handler, the call does nothing. Exceptions are
     * logged and swallowed.
     */
    public void setData(final List<QuoteData> quoteDatas, final List<QuoteData> lastDays, final String categoryId, final LineType lineType) {
        ThreadHandler threadHandler = getThreadHandler();
        if (threadHandler == null) {
            return;
        }
        threadHandler.post(new ThreadHandler.WeakRunnable<AvgChartAdapter>(this) {
            @Override
            public void run() {
                try {
                    AvgChartAdapter chartAdapter = getTarget();
                    if (chartAdapter == null) {
                        return;
                    }
                    chartAdapter.setData(quoteDatas, categoryId, lineType, AvgChartAdapter.this.getCurrentIndex());
                    chartAdapter.setAvgQuoteData(lastDays, categoryId);
                    chartAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    YtxLog.errorWithThrowable(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and keeps the index name that is currently selected.
     */
    public void setData(List<QuoteData> quoteDatas, String categoryId, LineType lineType) {
        setData(quoteDatas, categoryId, lineType, getCurrentIndex());
    }

    public void setAvgQuoteData(List<QuoteData> avgQuoteData, String categoryId) {
        // categoryId must be non-null here, because equals is called on it.
        if (avgQuoteData != null && !avgQuoteData.isEmpty() && categoryId.equals(getCategoryId())) {
            this.avgQuoteData = avgQuoteData;
        }
    }

    public void setAvgValueFormatter(DefaultValueFormatter avgValueFormatter) {
        this.avgValueFormatter = avgValueFormatter;
    }

    public void setXValueFormatter(DateTimeAxisValueFormatter xValueFormatter) {
        this.xValueFormatter = xValueFormatter;
    }

    public void setTimerAxis(TimerAxis timerAxis) {
        this.timerAxis = timerAxis;
    }

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    /**
     * Index lines always cover the whole data list from 0 to its size. getData must therefore be
     * non-null once a timer axis is set.
     */
    @Override
    public CombinedData buildChartData() {
        TimerAxis timerAxis = getTimerAxis();
        if (timerAxis == null) {
            return null;
        }
        List<QuoteData> data = getData();

        //设置小数位数
        avgValueFormatter.withDigits(CategoryProvider.getCategory(getCategoryId()).getDecimalDigits());
        //填充指标线数据
        IndexLine indexLine = IndexFactory.getIndexLine(getCategoryId(), getCurrentIndex());
        LineData lineData = ChartUtil.newLineData(indexLine.getLines(getCategoryId(), getCurrentLineType()),
                indexLine.getData(getCategoryId(), getCurrentLineType()),
                0, data.size(),
                timerAxis);
        // The extra line is appended after the index lines, so it is the last data set.
        LineDataSet lineDataSet = buildFakeAvgLine();
        if (lineDataSet != null) {
            lineData.addDataSet(lineDataSet);
        }
        lineData.setHighlightEnabled(true);
        lineData.setValueFormatter(avgValueFormatter);

        // The x values come from the line data, which is built against the timer axis.
        CombinedData combinedData = new CombinedData(lineData.getXVals());
        combinedData.setData(lineData);
        return combinedData;
    }

    /**
     * Loads the stored second list into the "FAKE_AVG" index line and builds a data set over that
     * whole list. The set uses only the first line that index returns.
     */
    private LineDataSet buildFakeAvgLine() {
        if (avgQuoteData == null || avgQuoteData.isEmpty()) {
            return null;
        }
        IndexLine indexLine = IndexFactory.getIndexLine(getCategoryId(), "FAKE_AVG");
        indexLine.setDatas(getCategoryId(), getCurrentLineType(), avgQuoteData);
        IndexLineData ln = indexLine.getLines(getCategoryId(), getCurrentLineType()).get(0);

        return ChartUtil.newLineDataSetFromIndexData(
                ln, avgQuoteData, 0, avgQuoteData.size(),
                getTimerAxis());
    }

    /**
     * Ignores the requested window: an intraday chart always shows the full session.
     */
    @Override
    public CombinedData buildChartData(int startCount, int totalCount) {
        return buildChartData();
    }

    public List<XAxisValue> getXAxisValues(RectF contentRect) {
        return getAvgXAxisValues(contentRect);
    }

    /**
     * Equals the axis trading-minute count, one slot per minute. A timer axis must be set before
     * this is called.
     */
    public int getTotalCount() {
        TimerAxis timerAxis = getTimerAxis();
        return timerAxis.calculateTotalMinutes();
    }

    private List<XAxisValue> getAvgXAxisValues(RectF contentRect) {
        TimerAxis timerAxis = getTimerAxis();
        if (timerAxis == null) {
            return Collections.emptyList();
        }
        int totalCount = timerAxis.calculateTotalMinutes();
        List<XAxisValue> xAxisValues = new ArrayList<>();
        // Zero trading minutes would make every label position a division by zero.
        if (totalCount == 0 || perStepMinute == 0) {
            return xAxisValues;

        }
        List<TimerAxis.RestTime> restTimeList = timerAxis.getRestTimeList();
        xAxisValues.addAll(getRestTimeXAxisValues(contentRect, restTimeList, totalCount));
        return xAxisValues;
    }

    /**
     * 有休息时间的x轴展示
     * 采用拼接规则，x轴值采用 结束时间/开始时间 的形式拼接
     */
    private List<XAxisValue> getRestTimeXAxisValues(RectF contentRect, List<TimerAxis.RestTime> restTimeList, int totalCount) {
        // Needs at least one rest-time entry. Example: sessions 09:00–11:30 and 13:00–15:00, with
        // totalCount 270. "09:00" goes at the left edge. The loop adds 150 minutes and puts
        // "11:30/13:00" at 150/270 of the width. "15:00" goes at the right edge.
        List<XAxisValue> xAxisValues = new ArrayList<>();
        DateTime timeStart = restTimeList.get(0).getStartTime();
        float left = contentRect.left;
        xAxisValues.add(new XAxisValue(xValueFormatter.format(timeStart), left, true));

        int minuteRes = 0;
        int restTimes = restTimeList.size() - 1;
        for (int y = 0; y < restTimes; y++) {
            DateTime timeEnd = restTimeList.get(y).getEndTime();
            //计算有效分钟数
            minuteRes += Minutes.minutesBetween(timeStart, timeEnd).getMinutes();
            // Position comes from minutes summed only over the sessions before it, so break time
            // takes no width.
            float xValPosition = getWidth(contentRect, minuteRes / (float) totalCount);
            String label = xValueFormatter.format(restTimeList.get(y).getEndTime()) + "/" + xValueFormatter.format(restTimeList.get(y + 1).getStartTime());
            xAxisValues.add(new XAxisValue(label, contentRect.left + xValPosition));
            timeStart = restTimeList.get(y + 1).getStartTime();
        }

        float right = contentRect.width();
        // The last label is pinned to the right edge, whatever its minute count.
        xAxisValues.add(new XAxisValue(xValueFormatter.format(restTimeList.get(restTimeList.size() - 1).getEndTime()), left + right));
        return xAxisValues;
    }

    /**
     * Places a label every perStepMinute from timeStart and stops within half a step of timeEnd.
     * Example: 09:00 to 11:30 with a step of 180 gives no labels, because 12:00 is not before
     * 10:00. offset shifts every position by that many minutes.
     */
    private List<XAxisValue> getXAxisValues(RectF contentRect, DateTime timeStart, DateTime timeEnd, int totalCount, int offset) {
        List<XAxisValue> xAxisValues = new ArrayList<>();
        DateTime date = timeStart.plusMinutes(perStepMinute);
        while (date.isBefore(timeEnd.minusMinutes(perStepMinute / 2))) {
            float p = getWidth(contentRect, (Minutes.minutesBetween(timeStart, date).getMinutes() + offset) / (float) totalCount);
            xAxisValues.add(new XAxisValue(xValueFormatter.format(date), p + contentRect.left));
            date = date.plusMinutes(perStepMinute);
        }
        return xAxisValues;
    }

    /**
     * Clamps only the upper end; a percent above 1 stays at the right edge.
     */
    private float getWidth(RectF contentRect, float percent) {
        float width = contentRect.width();
        return Math.min(percent * width, width);
    }

    /**
     * Returns null while no quotes have been stored.
     */
    public QuoteData getFirstData() {
        if (getData() == null || getData().isEmpty()) {
            return null;
        }
        return getData().get(0);
    }
}
