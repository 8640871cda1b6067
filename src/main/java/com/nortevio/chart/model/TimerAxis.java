/*
 * Maps trading-session clock times onto a continuous minute index for an intraday chart's x axis.
 * build decodes a Category.TradeTime and stores the result in a static map keyed by contract code.
 * getTimerAxis reads entries back, and clear removes one entry or all of them. Session bounds
 * arrive as a flat int array of start/end pairs in HHmm form. parseTradeTime turns each value into
 * a DateTime, counted from local midnight of the trade date, or of the last trade date for
 * negative values, in a fixed UTC offset. calculateTotalMinutes and calcXIndex then sum minutes
 * over those spans, so gaps between them take no x positions.
 */
package com.nortevio.chart.model;

import androidx.annotation.Nullable;

import com.nortevio.chart.data.Category;
import com.nortevio.chart.util.DateUtil;
import com.nortevio.logutil.YtxLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Minutes;

public class TimerAxis {
    private static final String TAG = "TimerAxis";
    /**
     * Keyed by contract code; a later build for the same code replaces the entry.
     */
    private static Map<String, TimerAxis> timerAxisCache = new HashMap<>();
    /**
     * Each instance holds one start/end pair from the session array; the minute sums in calcXIndex
     * and calculateTotalMinutes count time inside these spans.
     */
    public static class RestTime {
        private DateTime startTime;
        private DateTime endTime;

        public RestTime(DateTime start, DateTime end) {
            startTime = start;
            endTime = end;
        }

        public DateTime getStartTime() {
            return startTime;
        }

        public DateTime getEndTime() {
            return endTime;
        }
    }

    private DateTime startOfTradeDate;
    private DateTime startOfLastTradeDate;
    private List<RestTime> restTimeList;

    public TimerAxis(DateTime tradeDate, DateTime lastTradeDate) {
        startOfTradeDate = tradeDate;
        startOfLastTradeDate = lastTradeDate;
        restTimeList = new ArrayList<>();
    }
    /**
     * Needs at least one span. An axis returned by buildTimerAxis has one per pair, so it always
     * has at least one, but an axis made directly with the constructor starts empty.
     */
    public DateTime getOpenTime() {
        return getRestTimeList().get(0).getStartTime();
    }

    public List<RestTime> getRestTimeList() {
        return restTimeList;
    }

    public DateTime getStartOfTradeDate() {
        return startOfTradeDate;
    }

    public DateTime getStartOfLastTradeDate() {
        return startOfLastTradeDate;
    }

    /**
     * If the trade time or either date is missing, it logs and leaves the cache unchanged. If
     * buildTimerAxis rejects the duration array, null is stored under the code, so getTimerAxis
     * then returns null.
     */
    public static void build(String contractCode, Category.TradeTime tradeTime) {
        if (tradeTime == null || tradeTime.getTradeDate() == null || tradeTime.getLastTradeDate() == null) {
            YtxLog.errorWithTag(TAG, "===build timerAxis error, tradeTime is null");
            return;
        }
        int[] duration = tradeTime.getDuration();
        TimerAxis timerAxis = buildTimerAxis(tradeTime.getTimezone(), tradeTime.getTradeDate(),
                tradeTime.getLastTradeDate(), duration);
        timerAxisCache.put(contractCode, timerAxis);
    }

    @Nullable
    public static TimerAxis buildTimerAxis(int timeZone, DateTime tradeDate, DateTime lastTradeDate, int[] tradeTime) {
        // Needs at least one start/end pair; otherwise it logs and returns null.
        if (tradeTime == null || tradeTime.length < 2) {
            YtxLog.errorWithTag(TAG, "===build timerAxis error, duration of tradeTime is error");
            return null;
        }
        DateTimeZone dateTimeZone = DateTimeZone.forOffsetHours(timeZone);
        // Re-expresses the instant in the given offset before truncating, so midnight is the local
        // day start in that zone. Session minutes are added from that point.
        DateTime startOfTradeDate = new DateTime(tradeDate, dateTimeZone).withTimeAtStartOfDay();
        DateTime startOfLastTradeDate = new DateTime(lastTradeDate, dateTimeZone).withTimeAtStartOfDay();
        TimerAxis timerAxis = new TimerAxis(startOfTradeDate, startOfLastTradeDate);
        int length = tradeTime.length;
        // Pairs are read two at a time: {930, 1130, 1300, 1500} gives spans 09:30–11:30 and
        // 13:00–15:00.
        for (int i = 0; i < length; i += 2) {
            DateTime startTime = timerAxis.parseTradeTime(tradeTime[i]);
            DateTime endTime = timerAxis.parseTradeTime(tradeTime[i + 1]);
            timerAxis.getRestTimeList().add(new RestTime(startTime, endTime));
        }
        return timerAxis;
    }

    public static TimerAxis getTimerAxis(String key) {
        return timerAxisCache.get(key);
    }

    public static void clear(String key) {
        timerAxisCache.remove(key);
    }

    public static void clear() {
        timerAxisCache.clear();
    }

    // negative values are times on the last trade date, encoded as HHmm
    private DateTime parseTradeTime(int rawTime) {
        // Worked values: 930 pads to "0930" and gives 9 h 30 min on the trade date. -2100 gives 21
        // h 0 min on the last trade date. 0 skips parsing and gives midnight of the trade date.
        boolean isLastTradeDate = rawTime < 0;
        int hourOfDay = 0;
        int minuteOfDay = 0;
        DateTime tradeDate;
        if (rawTime != 0) {
            String timeString = String.format(Locale.US, "%04d", Math.abs(rawTime));
            int length = timeString.length();
            String hr = timeString.substring(0, length - 2); // 小时
            String min = timeString.substring(length - 2);

            hourOfDay = Integer.parseInt(hr);
            minuteOfDay = Integer.parseInt(min);
        }
       tradeDate = isLastTradeDate ? startOfLastTradeDate : startOfTradeDate;
        return tradeDate.plusHours(hourOfDay).plusMinutes(minuteOfDay);
    }

    /**
     * For the spans 09:30–11:30 and 13:00–15:00 this is 120 + 120 = 240.
     */
    public int calculateTotalMinutes() {
        List<RestTime> restTimeList = getRestTimeList();
        int totalMinutes = 0;
        for (RestTime restTime : restTimeList) {
            totalMinutes += Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes();
        }
        return totalMinutes;
    }

    /**
     * 计算时间点dateTime的XIndex
     * 例如：9-12-6, 63,  计算结果为有效点数量
     * 使用有效点坐标转换得到屏幕坐标
     */
    public int calcXIndex(DateTime dateTime) {
        // Each span that does not contain the time adds its full length. The first span that does
        // contain it adds the minutes from its start, then the loop stops. With spans 09:30–11:30
        // and 13:00–15:00, 13:30 gives 120 + 30 = 150. Both bounds are inclusive, so 11:30 and
        // 13:00 both give 120. A time in the break or outside every span gives the total of 240.
        List<RestTime> restTimeList = getRestTimeList();
        int XIndex = 0;

        for (RestTime restTime : restTimeList) {
            boolean internalCompare = DateUtil.isGE(dateTime, restTime.getStartTime())
                    && DateUtil.isLE(dateTime, restTime.getEndTime());
            if (!internalCompare) {
                XIndex += Minutes.minutesBetween(restTime.getStartTime(), restTime.getEndTime()).getMinutes();
                continue;
            }

            XIndex += Minutes.minutesBetween(restTime.getStartTime(), dateTime).getMinutes();
            break;
        }
        return XIndex;
    }

    /**
     * Compares calendar days only, both in the session's zone: true when the quote's day is the open day or later.
     */
    public boolean isDataOfCurrentTradeDate(QuoteData quoteData) {
        if (quoteData == null) {
            return false;
        }
        // The open time's day is the trade date, unless the first span value is negative, in which
        // case it is the last trade date's day.
        DateTime startOfTradeDate = quoteData.tradeDate.withZone(getOpenTime().getZone()).withTimeAtStartOfDay();
        return DateUtil.isGE(startOfTradeDate, getOpenTime().withTimeAtStartOfDay());
    }
}
