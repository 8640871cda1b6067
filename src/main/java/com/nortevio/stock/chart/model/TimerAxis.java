package com.nortevio.stock.chart.model;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * A trading day's sessions: the open, the close and the breaks between sessions, built from the
 * category's minute-of-day ranges ("570-690;780-900" is 9:30 to 11:30 and 13:00 to 15:00). A range
 * ending at or before the previous one's start runs past midnight.
 */
public class TimerAxis {
    private final List<DateTime[]> sessions = new ArrayList<>();

    /** A break between two sessions. */
    public static class RestTime {
        private final DateTime startTime;
        private final DateTime endTime;

        RestTime(DateTime startTime, DateTime endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public DateTime getStartTime() {
            return startTime;
        }

        public DateTime getEndTime() {
            return endTime;
        }
    }

    /** The sessions of today (of the trading day that opens today when fromToday). */
    public static TimerAxis buildFromBondCategory(String bondCategory, boolean fromToday) {
        TimerAxis axis = new TimerAxis();
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        DateTime day = today;
        int previousEnd = -1;
        for (String range : bondCategory.split(";")) {
            String[] bounds = range.trim().split("-");
            int start = Integer.parseInt(bounds[0]);
            int end = Integer.parseInt(bounds[1]);
            if (previousEnd >= 0 && start < previousEnd) {
                day = day.plusDays(1);
            }
            axis.sessions.add(new DateTime[]{day.plusMinutes(start), day.plusMinutes(end)});
            previousEnd = end;
        }
        if (!fromToday && day.isAfter(today)) {
            for (DateTime[] session : axis.sessions) {
                session[0] = session[0].minusDays(1);
                session[1] = session[1].minusDays(1);
            }
        }
        return axis;
    }

    public DateTime getOpenTime() {
        return sessions.get(0)[0];
    }

    public DateTime getEndTime() {
        return sessions.get(sessions.size() - 1)[1];
    }

    public List<RestTime> getRestTimeList() {
        List<RestTime> rests = new ArrayList<>();
        for (int i = 1; i < sessions.size(); i++) {
            if (sessions.get(i)[0].isAfter(sessions.get(i - 1)[1])) {
                rests.add(new RestTime(sessions.get(i - 1)[1], sessions.get(i)[0]));
            }
        }
        return rests;
    }

    /** The sessions' minutes, e.g. 240 for 9:30-11:30 and 13:00-15:00. */
    public int getTradeMinutes() {
        int minutes = 0;
        for (DateTime[] session : sessions) {
            minutes += (int) ((session[1].getMillis() - session[0].getMillis()) / 60000);
        }
        return minutes;
    }
}
