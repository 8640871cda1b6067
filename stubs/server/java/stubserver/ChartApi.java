package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import quote.KlineOuterClass.Kline;
import quote.Service.PeriodType;

/**
 * The chart's endpoints, from the bars of the quote market (QuoteMarket): the history K-lines
 * (QuoteApi getMkLineQuotes: the last 300 bars of a period before an end time, oldest first),
 * today's minute points as protobuf (quote2 QuoteApi getHistoryData, servicetype MIN, resptype PB),
 * today's average-price line (AvgApi) and a market's previous trade date (TradingApi), the day
 * before the market's trading day as its daily bars run. The market holds today's minute bars and its daily bars;
 * before its first bar the history goes on as a seeded walk that ends at that bar's open, over
 * OLDER_DAYS weekdays of daily bars and OLDER_MINUTE_DAYS weekdays of minute bars (09:00-15:00),
 * so the same request always gets the same bars and paging back runs out.
 */
final class ChartApi {
    static final int OLDER_DAYS = 500;
    static final int OLDER_MINUTE_DAYS = 5;
    private static final ZoneId ZONE = ZoneId.systemDefault();


    private ChartApi() {
    }

    static void register(StubServer server) {
        server.route("GET", "/history.quote.example/v1/http", ChartApi::history);
        for (String host : new String[]{"futures.example", "freegate.ingress.example", "freegate.futures-staging.example:8041"}) {
            server.route("GET", "/" + host + "/api/quote-service/average", ChartApi::average);
        }
        for (String host : new String[]{"gateway.example", "test-gateway.example"}) {
            server.route("GET", "/" + host + "/quotation-warning/api/1/market/lastTradeDate", ChartApi::lastTradeDate);
        }
    }

    private static QuoteMarket market() {
        QuoteSocketServer.start();
        return QuoteSocketServer.market;
    }

    private static StubServer.Response lastTradeDate(StubServer.Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("data", LocalDate.now(ZONE).minusDays(1).atStartOfDay(ZONE).toEpochSecond() * 1000);
        return StubServer.Response.json(answer);
    }

    private static StubServer.Response history(StubServer.Request request) {
        String instrument = request.param("inst", "");
        if ("MIN".equals(request.param("servicetype", "")) && "PB".equals(request.param("resptype", ""))) {
            if (market() == null || !market().has(instrument)) {
                return StubServer.Response.status(400, "unknown contract");
            }
            return StubServer.Response.bytes("application/x-protobuf", quote.Service.ResponseMin.newBuilder()
                    .addAllMinData(market().mins(instrument, Long.parseLong(request.param("starttime", "0")),
                            Long.parseLong(request.param("endtime", "0")), Long.parseLong(request.param("limit", "0"))))
                    .build().toByteArray());
        }
        PeriodType period = period(request.param("period", ""));
        if (period == null || market() == null || !market().has(instrument)) {
            return StubServer.Response.status(400, "unknown contract or period");
        }
        long end = Long.parseLong(request.param("endtime", "0"));
        int limit = Math.abs(Integer.parseInt(request.param("limit", "-300")));
        List<Kline> bars = new ArrayList<>();
        for (Kline bar : bars(instrument, period)) {
            if (end <= 0 || bar.getTime() < end) {
                bars.add(bar);
            }
        }
        JsonArray data = new JsonArray();
        for (Kline bar : bars.subList(Math.max(0, bars.size() - limit), bars.size())) {
            JsonObject item = new JsonObject();
            item.addProperty("Time", bar.getTime());
            item.addProperty("Open", bar.getOpen());
            item.addProperty("High", bar.getHigh());
            item.addProperty("Low", bar.getLow());
            item.addProperty("Close", bar.getClose());
            item.addProperty("Volume", bar.getVolume());
            item.addProperty("Amount", bar.getAmount());
            item.addProperty("TradingDay", bar.getTradingDay());
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("KlineData", data);
        return StubServer.Response.json(answer);
    }

    /** Today's average price after each minute bar (amount over volume so far), after startTime when given. */
    private static StubServer.Response average(StubServer.Request request) {
        String instrument = request.param("instrument", "");
        if (market() == null || !market().has(instrument)) {
            return StubServer.Response.status(400, "unknown contract");
        }
        long after = Long.parseLong(request.param("startTime", "0"));
        JsonArray list = new JsonArray();
        double amount = 0;
        long volume = 0;
        for (Kline bar : market().bars(instrument, PeriodType.Min1, 0, 0, 0)) {
            amount += bar.getAmount();
            volume += bar.getVolume();
            if (bar.getTime() > after) {
                JsonObject point = new JsonObject();
                point.addProperty("time", bar.getTime());
                point.addProperty("close", bar.getClose());
                point.addProperty("average", volume == 0 ? bar.getClose() : round(amount / volume));
                list.add(point);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("market", request.param("market", ""));
        data.addProperty("instrument", instrument);
        data.add("list", list);
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        answer.addProperty("code", 0);
        answer.add("data", data);
        return StubServer.Response.json(answer);
    }

    private static PeriodType period(String name) {
        switch (name) {
            case "min1": return PeriodType.Min1;
            case "min5": return PeriodType.Min5;
            case "min15": return PeriodType.Min15;
            case "min30": return PeriodType.Min30;
            case "min60": return PeriodType.Min60;
            case "min120": return PeriodType.Min120;
            case "min180": return PeriodType.Min180;
            case "min240": return PeriodType.Min240;
            case "day": return PeriodType.Day;
            case "week": return PeriodType.Week;
            case "month": return PeriodType.Month;
            default: return null;
        }
    }

    /** All bars of a period, oldest first: the older walk, then the market's own, joined to the period. */
    static List<Kline> bars(String instrument, PeriodType period) {
        boolean daily = period == PeriodType.Day || period == PeriodType.Week || period == PeriodType.Month;
        List<Kline> base = market().bars(instrument, daily ? PeriodType.Day : PeriodType.Min1, 0, 0, 0);
        List<Kline> all = older(instrument, base.get(0), daily);
        all.addAll(base);
        List<Kline> joined = new ArrayList<>();
        Kline.Builder current = null;
        long currentKey = Long.MIN_VALUE;
        for (Kline bar : all) {
            long key = key(daily ? bar.getTime() : bar.getTime() - 60, period);
            if (current != null && key == currentKey) {
                current.setClose(bar.getClose()).setHigh(Math.max(current.getHigh(), bar.getHigh()))
                        .setLow(Math.min(current.getLow(), bar.getLow())).setVolume(current.getVolume() + bar.getVolume())
                        .setAmount(current.getAmount() + bar.getAmount());
                continue;
            }
            if (current != null) {
                joined.add(current.build());
            }
            current = bar.toBuilder();
            currentKey = key;
        }
        if (current != null) {
            joined.add(current.build());
        }
        return joined;
    }

    private static long key(long time, PeriodType period) {
        LocalDate day = Instant.ofEpochSecond(time).atZone(ZONE).toLocalDate();
        switch (period) {
            case Week: return day.toEpochDay() - day.getDayOfWeek().getValue();
            case Month: return day.getYear() * 12L + day.getMonthValue();
            case Day: return day.toEpochDay();
            case Min5: return time / 300;
            case Min15: return time / 900;
            case Min30: return time / 1800;
            case Min60: return time / 3600;
            case Min120: return time / 7200;
            case Min180: return time / 10800;
            case Min240: return time / 14400;
            default: return time / 60;
        }
    }

    /** The seeded bars before first (daily bars of weekdays, or minute bars of weekdays 09:00-15:00), oldest first. */
    private static List<Kline> older(String instrument, Kline first, boolean daily) {
        Random random = new Random(instrument.hashCode() * 31L + (daily ? 1 : 2));
        double step = Math.max(first.getClose() * (daily ? 0.008 : 0.0008), 0.01);
        List<Kline> bars = new ArrayList<>();
        double next = first.getOpen();
        LocalDate day = Instant.ofEpochSecond(first.getTime()).atZone(ZONE).toLocalDate();
        for (int d = 0; d < (daily ? OLDER_DAYS : OLDER_MINUTE_DAYS); d++) {
            day = day.minusDays(day.getDayOfWeek() == DayOfWeek.MONDAY ? 3 : day.getDayOfWeek() == DayOfWeek.SUNDAY ? 2 : 1);
            long start = day.atStartOfDay(ZONE).toEpochSecond();
            if (daily) {
                next = add(bars, random, start, start, next, step, 1000);
            } else {
                for (int m = 360; m > 0; m--) {
                    next = add(bars, random, start + 9 * 3600 + m * 60L, start, next, step, 10);
                }
            }
        }
        Collections.reverse(bars);
        return bars;
    }

    /** Adds the bar that closes at close (its open a step away) and returns its open, the close of the bar before. */
    private static double add(List<Kline> bars, Random random, long time, long tradingDay, double close, double step, int lots) {
        double open = Math.max(step, close + random.nextGaussian() * step);
        double high = Math.max(open, close) + Math.abs(random.nextGaussian()) * step / 2;
        double low = Math.max(step / 2, Math.min(open, close) - Math.abs(random.nextGaussian()) * step / 2);
        long volume = lots + random.nextInt(lots * 4);
        bars.add(Kline.newBuilder().setTime(time).setTradingDay(tradingDay).setOpen(round(open)).setHigh(round(high))
                .setLow(round(low)).setClose(round(close)).setVolume(volume).setAmount(round(volume * close)).build());
        return open;
    }

    private static double round(double value) {
        return Math.round(value * 10000) / 10000.0;
    }
}
