/*
 * Loads each code listed in data/stock/stocks.csv once, with its daily rows and minute rows, and
 * serves them through HTTP routes and a loopback websocket. csv drops each file's first line and
 * any blank lines. Times are read in the Asia/Shanghai zone. The live views all depend on one
 * per-stock counter, live, which counts the open minutes of the last day. The websocket's single
 * market thread raises live by one per step, up to the day's length, and then pushes every
 * connection's topics; the reopen route resets it to 120. Quotes, the minute line, ticks, big
 * trades and the order book are recomputed from the open minutes on every call. Three ticks are
 * made per minute, and the order book is built from the last open minute's price and volume by a
 * fixed formula. The gateway's K-lines and buy/sell flags use the daily rows, grouped by period
 * and, if asked, multiplied by each row's factor. The feed's minute K-lines are grouped from the
 * open minutes.
 */
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the stock quote servers (the quote websocket and the stock chart's HTTP feeds),
 * answering from the bars, minutes, ticks and orders under data/stock. The websocket listens on
 * the HTTP port + 3 (com.nortevio.domain.StandInServer.websocketPort): a client sends
 * "=topic1,topic2" and gets each topic's current value at once, then again on every market step.
 * The market replays the last day of the minute data: each step (every {@link #stepMillis} ms)
 * opens one more minute, from which quotes, the minute line and the five orders are computed.
 */
public final class StockApi {
    static final TimeZone CHINA = TimeZone.getTimeZone("Asia/Shanghai");
    /** How often the market moves one minute on; a test may shorten it. */
    public static volatile long stepMillis = 2000;

    private static final Map<String, Stock> STOCKS = new LinkedHashMap<>();
    private static QuoteSocketServer socketServer;

    private StockApi() {
    }

    static void register(StubServer server) {
        load();
        server.route("GET", "/gateway.beta.example/gmg-app/*", StockApi::finance);
        server.route("GET", "/staging.alpha.example/gmg-app/*", StockApi::finance);
        server.route("GET", "/socket.fdzq.example/*", StockApi::fdzq);
        server.route("GET", "/money.finance.sina.com.cn/quotes_service/api/openapi.php/CN_Bill.GetBillList", StockApi::bills);
        // for tests, in whichever class loader holds the port: the quote websocket goes away
        server.route("POST", "/stubserver/stock/drop-sockets", request -> {
            socketServer.dropAll();
            return StubServer.Response.status(200, "dropped");
        });
        // for tests: the live day opens again at its midday, as at the server's start (its minutes
        // run out some minutes after the start, and a later test waits for the next one)
        server.route("POST", "/stubserver/stock/reopen", request -> {
            for (Stock stock : STOCKS.values()) {
                stock.live = Stock.OPEN_AT_START;
            }
            return StubServer.Response.status(200, "reopened");
        });
        socketServer = new QuoteSocketServer(StubServer.HTTP_PORT + 3);
        socketServer.setReuseAddr(true);
        socketServer.start();
    }

    /** One code's data. */
    static final class Stock {
        String code;
        String name;
        double totalShares;
        double flowShares;
        double yearProfit;
        int status;
        final List<String[]> days = new ArrayList<>();
        final List<String[]> minutes = new ArrayList<>();
        /** Minutes of the last day open when the server starts. */
        static final int OPEN_AT_START = 120;
        /** Minutes of the last day open so far (the live market). */
        volatile int live = OPEN_AT_START;

        List<String[]> lastDay() {
            String date = minutes.get(minutes.size() - 1)[0].substring(0, 10);
            List<String[]> day = new ArrayList<>();
            for (String[] m : minutes) {
                if (m[0].startsWith(date)) {
                    day.add(m);
                }
            }
            return day;
        }

        double preClose() {
            return Double.parseDouble(days.get(days.size() - 2)[4]);
        }
    }

    private static synchronized void load() {
        if (!STOCKS.isEmpty()) {
            return;
        }
        File dir = new File(StubServer.DATA_DIR, "stock");
        for (String[] row : csv(new File(dir, "stocks.csv"))) {
            Stock stock = new Stock();
            stock.code = row[0];
            stock.name = row[1];
            stock.totalShares = Double.parseDouble(row[2]);
            stock.flowShares = Double.parseDouble(row[3]);
            stock.yearProfit = Double.parseDouble(row[4]);
            stock.status = Integer.parseInt(row[5]);
            stock.days.addAll(csv(new File(dir, stock.code + ".day.csv")));
            stock.minutes.addAll(csv(new File(dir, stock.code + ".min.csv")));
            STOCKS.put(stock.code, stock);
        }
    }

    static List<String[]> csv(File file) {
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            List<String[]> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                if (!line.trim().isEmpty()) {
                    rows.add(line.split(","));
                }
            }
            return rows;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static long millis(String time) {
        SimpleDateFormat format = new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US);
        format.setTimeZone(CHINA);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time);
        }
    }

    /** The value of one topic now, or null for a topic the server has no data for. */
    static String topicValue(String topic) {
        if (topic.equals("tzymsg_status")) {
            return "trading";
        }
        String code = topic;
        if (code.startsWith("s_")) {
            code = code.substring(2);
        } else if (code.startsWith("ml_")) {
            code = code.substring(3);
        } else if (code.endsWith("_i")) {
            code = code.substring(0, code.length() - 2);
        }
        Stock stock = STOCKS.get(code);
        if (stock == null) {
            return null;
        }
        List<String[]> day = stock.lastDay();
        List<String[]> open = day.subList(0, Math.min(stock.live, day.size()));
        if (topic.endsWith("_i")) {
            return stock.name + "," + stock.totalShares + "," + stock.flowShares + "," + stock.yearProfit + "," + stock.status;
        }
        if (topic.startsWith("ml_")) {
            StringBuilder line = new StringBuilder();
            double volume = 0;
            double money = 0;
            for (String[] m : open) {
                double price = Double.parseDouble(m[1]);
                double lots = Double.parseDouble(m[2]);
                volume += lots;
                money += price * lots;
                line.append(line.length() == 0 ? "" : ";").append(millis(m[0])).append('|').append(m[1])
                        .append('|').append(String.format(Locale.US, "%.3f", money / volume)).append('|').append(m[2]);
            }
            return line.toString();
        }
        double high = 0;
        double low = Double.MAX_VALUE;
        double volume = 0;
        double money = 0;
        for (String[] m : open) {
            double price = Double.parseDouble(m[1]);
            high = Math.max(high, price);
            low = Math.min(low, price);
            volume += Double.parseDouble(m[2]) * 100;
            money += price * Double.parseDouble(m[2]) * 100;
        }
        String[] last = open.get(open.size() - 1);
        double now = Double.parseDouble(last[1]);
        String quote = String.format(Locale.US, "%s,%s,%.2f,%.2f,%.2f,%.2f,%.0f,%.0f,%d", stock.name, open.get(0)[1],
                stock.preClose(), now, high, low, volume, money, millis(last[0]));
        if (topic.startsWith("s_")) {
            return quote;
        }
        return quote + "," + fiveOrders(now, Long.parseLong(last[2]));
    }

    // ---- the finance gateway's K-lines: unadjusted, backward adjusted (price x factor), by period

    /** {"code":0,"data":...} of the gateway for /<period>/<no|post|bs>/finance and /day/bs/nowFinance. */
    static StubServer.Response finance(StubServer.Request request) {
        Stock stock = STOCKS.get(request.param("stock", "").toLowerCase());
        if (stock == null) {
            return StubServer.Response.json(result(1, "unknown stock", null));
        }
        String path = request.path.substring(request.path.indexOf("/gmg-app/") + "/gmg-app/".length());
        String until = request.param("date", "9999-12-31");
        until = until.length() >= 10 ? until.substring(0, 10) : until;
        int limit = Integer.parseInt(request.param("limit", "250"));
        List<String[]> days = new ArrayList<>();
        for (String[] day : stock.days) {
            if (day[0].compareTo(until) <= 0) {
                days.add(day);
            }
        }
        String[] parts = path.split("/");
        if (path.equals("day/bs/nowFinance")) {
            List<Map<String, String>> latest = new ArrayList<>();
            latest.add(signals(stock.days).get(stock.days.size() - 1));
            return StubServer.Response.json(result(0, "", latest));
        }
        if (parts.length < 2) {
            return StubServer.Response.status(404, path);
        }
        if (parts[1].equals("bs")) {
            List<Map<String, String>> flags = signals(days);
            return StubServer.Response.json(result(0, "", flags.subList(Math.max(0, flags.size() - limit), flags.size())));
        }
        List<Map<String, Object>> bars = bars(days, parts[1].equals("post"), parts[0]);
        return StubServer.Response.json(result(0, "", bars.subList(Math.max(0, bars.size() - limit), bars.size())));
    }

    static Map<String, Object> result(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }

    /** Daily rows as bars of a period (day, week, month, quarter, year); backward adjusted: prices x the row's factor. */
    static List<Map<String, Object>> bars(List<String[]> days, boolean hfq, String period) {
        List<Map<String, Object>> bars = new ArrayList<>();
        String key = null;
        Map<String, Object> bar = null;
        for (String[] day : days) {
            double factor = hfq ? Double.parseDouble(day[7]) : 1;
            double open = round(Double.parseDouble(day[1]) * factor);
            double high = round(Double.parseDouble(day[2]) * factor);
            double low = round(Double.parseDouble(day[3]) * factor);
            double close = round(Double.parseDouble(day[4]) * factor);
            String dayKey = periodKey(day[0], period);
            if (!dayKey.equals(key)) {
                key = dayKey;
                bar = new LinkedHashMap<>();
                bar.put("open", open);
                bar.put("high", high);
                bar.put("low", low);
                bar.put("volume", 0d);
                bar.put("amount", 0d);
                bars.add(bar);
            }
            bar.put("tradeDate", day[0]);
            bar.put("close", close);
            bar.put("high", Math.max((Double) bar.get("high"), high));
            bar.put("low", Math.min((Double) bar.get("low"), low));
            bar.put("volume", (Double) bar.get("volume") + Double.parseDouble(day[5]) * 100);
            bar.put("amount", (Double) bar.get("amount") + Double.parseDouble(day[6]));
            if (hfq) {
                bar.put("hfqClose", close);
            }
        }
        return bars;
    }

    static String periodKey(String date, String period) {
        java.time.LocalDate day = java.time.LocalDate.parse(date);
        switch (period) {
            case "week":
                return day.minusDays(day.getDayOfWeek().getValue() - 1).toString();
            case "month":
                return date.substring(0, 7);
            case "quarter":
                return date.substring(0, 4) + "Q" + ((day.getMonthValue() - 1) / 3);
            case "year":
                return date.substring(0, 4);
            default:
                return date;
        }
    }

    /** The buy/sell state of each day from the sixth on: 1 (buy) while the close is above its 5-day average, else 0 (sell). */
    static List<Map<String, String>> signals(List<String[]> days) {
        List<Map<String, String>> flags = new ArrayList<>();
        double[] closes = new double[days.size()];
        for (int i = 0; i < days.size(); i++) {
            closes[i] = Double.parseDouble(days.get(i)[4]);
            String bs = null;
            if (i >= 5) {
                bs = closes[i] > average(closes, i) ? "1" : "0";
            }
            Map<String, String> flag = new LinkedHashMap<>();
            flag.put("date", days.get(i)[0]);
            flag.put("close", days.get(i)[4]);
            flag.put("bs", bs);
            flags.add(flag);
        }
        return flags;
    }

    private static double average(double[] closes, int end) {
        double sum = 0;
        for (int k = end - 4; k <= end; k++) {
            sum += closes[k];
        }
        return sum / 5;
    }

    static double round(double value) {
        return Math.round(value * 100) / 100d;
    }

    // ---- the fdzq quote feed: ticks and the order book of the live day, the day's big trades, the
    // minutes, K-lines and quote of a code

    /**
     * The ticks of the live day so far (volumes in shares): three a minute (60%, 25% and 15% of its
     * volume), ids from
     * 1; the first is a buy or a sell as the minute's price rose or fell, then a buy a cent above
     * and a sell a cent below.
     */
    static List<Map<String, Object>> ticks(Stock stock) {
        List<Map<String, Object>> ticks = new ArrayList<>();
        List<String[]> day = stock.lastDay();
        double previous = stock.preClose();
        int[] side = {0, 2, 1};
        double[] shares = {0.6, 0.25, 0.15};
        double[] step = {0, 0.01, -0.01};
        for (int k = 0; k < Math.min(stock.live, day.size()); k++) {
            String[] minute = day.get(k);
            long lots = Long.parseLong(minute[2]);
            for (int j = 0; j < 3; j++) {
                double price = round(Double.parseDouble(minute[1]) + step[j]);
                Map<String, Object> tick = new LinkedHashMap<>();
                tick.put("id", (long) (k * 3 + j + 1));
                tick.put("price", price);
                tick.put("volume", Math.max(1, Math.round(lots * shares[j])) * 100);
                tick.put("time", millis(minute[0]) / 1000 + 20 * j);
                tick.put("property", j > 0 ? side[j] : price > previous ? 2 : price < previous ? 1 : 0);
                ticks.add(tick);
            }
            previous = Double.parseDouble(minute[1]);
        }
        return ticks;
    }

    static StubServer.Response fdzq(StubServer.Request request) {
        String what = request.path.substring("/socket.fdzq.example/".length());
        Stock stock = STOCKS.get(request.param("code", ""));
        if (stock == null && what.equals("detail")) {
            for (Stock s : STOCKS.values()) {
                if (s.code.endsWith(request.param("symbol", "-"))) {
                    stock = s;
                }
            }
        }
        if (stock == null) {
            return StubServer.Response.status(404, "unknown code");
        }
        switch (what) {
            case "kline":
                return StubServer.Response.json(klines(stock, request.param("period", "Day"),
                        Long.parseLong(request.param("begin", "0")), Long.parseLong(request.param("end", "0")),
                        Integer.parseInt(request.param("count", "-1500"))));
            case "min":
                return StubServer.Response.json(minutes(stock, Integer.parseInt(request.param("days", "1")),
                        Long.parseLong(request.param("from", "0"))));
            case "dyna":
            case "statistics":
                return StubServer.Response.json(quote(stock, what.equals("dyna")));
            case "fundamental": {
                Map<String, Object> shares = new LinkedHashMap<>();
                shares.put("totalShare", String.format(Locale.US, "%.0f", stock.totalShares));
                Map<String, Object> fundamental = new LinkedHashMap<>();
                fundamental.put("data", shares);
                return StubServer.Response.json(result(0, "", fundamental));
            }
            case "detail": {
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("sharesOut", String.format(Locale.US, "%.0f", stock.totalShares));
                return StubServer.Response.json(result(0, "", detail));
            }
            default:
                break;
        }
        List<Map<String, Object>> ticks = ticks(stock);
        if (what.equals("tick/history")) {
            long endId = Long.parseLong(request.param("endId", "0"));
            int end = endId <= 0 ? ticks.size() : (int) Math.min(endId - 1, ticks.size());
            return StubServer.Response.json(ticks.subList(Math.max(0, end - 40), end));
        } else if (what.equals("tick/after")) {
            long startId = Long.parseLong(request.param("startId", "0"));
            int from = (int) Math.max(startId, ticks.size() - 40);
            return StubServer.Response.json(ticks.subList(Math.min(from, ticks.size()), ticks.size()));
        } else if (what.equals("mmp")) {
            List<String[]> day = stock.lastDay();
            String[] minute = day.get(Math.min(stock.live, day.size()) - 1);
            String[] orders = fiveOrders(Double.parseDouble(minute[1]), Long.parseLong(minute[2])).split(",");
            Map<String, Object> mmp = new LinkedHashMap<>();
            List<Map<String, Object>> buys = new ArrayList<>();
            List<Map<String, Object>> sells = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                Map<String, Object> level = new LinkedHashMap<>();
                level.put("price", Double.parseDouble(orders[2 * i]));
                level.put("volume", Long.parseLong(orders[2 * i + 1]) * 100);
                (i < 5 ? buys : sells).add(level);
            }
            mmp.put("buyDatas", buys);
            mmp.put("sellDatas", sells);
            return StubServer.Response.json(mmp);
        }
        return StubServer.Response.status(404, what);
    }

    /** Minutes open so far, oldest first: of the last day, or of the last days (5 for the five-day line). */
    static List<String[]> openMinutes(Stock stock, int days) {
        List<String> dates = new ArrayList<>();
        for (String[] m : stock.minutes) {
            String date = m[0].substring(0, 10);
            if (dates.isEmpty() || !dates.get(dates.size() - 1).equals(date)) {
                dates.add(date);
            }
        }
        List<String> wanted = dates.subList(Math.max(0, dates.size() - days), dates.size());
        String lastDate = dates.get(dates.size() - 1);
        List<String[]> open = new ArrayList<>();
        int live = 0;
        for (String[] m : stock.minutes) {
            String date = m[0].substring(0, 10);
            if (wanted.contains(date) && (!date.equals(lastDate) || live++ < stock.live)) {
                open.add(m);
            }
        }
        return open;
    }

    /** {"minData":[{time (s), price, avg (of the day so far), volume (shares)}]}, minutes after from (s). */
    static Map<String, Object> minutes(Stock stock, int days, long from) {
        List<Map<String, Object>> list = new ArrayList<>();
        String date = null;
        double volume = 0;
        double money = 0;
        for (String[] m : openMinutes(stock, days)) {
            if (!m[0].substring(0, 10).equals(date)) {
                date = m[0].substring(0, 10);
                volume = 0;
                money = 0;
            }
            double price = Double.parseDouble(m[1]);
            double shares = Double.parseDouble(m[2]) * 100;
            volume += shares;
            money += price * shares;
            long time = millis(m[0]) / 1000;
            if (time > from) {
                Map<String, Object> min = new LinkedHashMap<>();
                min.put("time", time);
                min.put("price", price);
                min.put("avg", round(money / volume));
                min.put("volume", shares);
                list.add(min);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("minData", list);
        return answer;
    }

    /**
     * {"klineData":[{time (s), open, high, low, close, volume}]} of a period (Min1 ... Min60 from
     * the minutes, Day, Week, Month from the days), between begin and end (s, 0 for open), the last
     * -count (or first count) of them.
     */
    static Map<String, Object> klines(Stock stock, String period, long begin, long end, int count) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (period.startsWith("Min")) {
            int size = Integer.parseInt(period.substring(3));
            Map<String, Object> bar = null;
            String key = null;
            String date = null;
            int index = 0;
            for (String[] m : openMinutes(stock, Integer.MAX_VALUE)) {
                if (!m[0].substring(0, 10).equals(date)) {
                    date = m[0].substring(0, 10);
                    index = 0;
                }
                String minuteKey = date + "/" + (index++ / size);
                double price = Double.parseDouble(m[1]);
                if (!minuteKey.equals(key)) {
                    key = minuteKey;
                    bar = new LinkedHashMap<>();
                    bar.put("open", price);
                    bar.put("high", price);
                    bar.put("low", price);
                    bar.put("volume", 0L);
                    list.add(bar);
                }
                bar.put("time", millis(m[0]) / 1000);
                bar.put("close", price);
                bar.put("high", Math.max((Double) bar.get("high"), price));
                bar.put("low", Math.min((Double) bar.get("low"), price));
                bar.put("volume", (Long) bar.get("volume") + Long.parseLong(m[2]) * 100);
            }
        } else {
            String key = period.equals("Week") ? "week" : period.equals("Month") ? "month" : "day";
            for (Map<String, Object> day : bars(stock.days, false, key)) {
                Map<String, Object> bar = new LinkedHashMap<>(day);
                bar.put("time", millis(day.get("tradeDate") + " 15:00") / 1000);
                bar.put("volume", ((Double) day.get("volume")).longValue());
                list.add(bar);
            }
        }
        List<Map<String, Object>> inRange = new ArrayList<>();
        for (Map<String, Object> bar : list) {
            long time = (Long) bar.get("time");
            if (time >= begin && (end <= 0 || time <= end)) {
                inRange.add(bar);
            }
        }
        int n = Math.min(Math.abs(count), inRange.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("klineData", count < 0 ? inRange.subList(inRange.size() - n, inRange.size()) : inRange.subList(0, n));
        return answer;
    }

    /** The realtime quote of the live minute (dyna), or the day's statistics. */
    static Map<String, Object> quote(Stock stock, boolean dyna) {
        Map<String, Object> quote = new LinkedHashMap<>();
        double preClose = stock.preClose();
        if (!dyna) {
            quote.put("preClosePrice", preClose);
            quote.put("openPrice", Double.parseDouble(openMinutes(stock, 1).get(0)[1]));
            quote.put("upperLimitPrice", round(preClose * 1.1));
            quote.put("lowerLimitPrice", round(preClose * 0.9));
            return quote;
        }
        double high = 0;
        double low = Double.MAX_VALUE;
        double volume = 0;
        double money = 0;
        List<String[]> open = openMinutes(stock, 1);
        for (String[] m : open) {
            double price = Double.parseDouble(m[1]);
            high = Math.max(high, price);
            low = Math.min(low, price);
            volume += Double.parseDouble(m[2]) * 100;
            money += price * Double.parseDouble(m[2]) * 100;
        }
        String[] last = open.get(open.size() - 1);
        quote.put("open", Double.parseDouble(open.get(0)[1]));
        quote.put("high", high);
        quote.put("low", low);
        quote.put("lastPrice", Double.parseDouble(last[1]));
        quote.put("avg", round(money / volume));
        quote.put("volume", volume);
        quote.put("amount", money);
        quote.put("time", millis(last[0]) / 1000);
        quote.put("totStock", stock.totalShares / 10000);
        return quote;
    }

    /** The day's trades of at least the given volume (shares), as the quote service lists them. */
    static StubServer.Response bills(StubServer.Request request) {
        Stock stock = STOCKS.get(request.param("symbol", ""));
        Map<String, Object> status = new LinkedHashMap<>();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", status);
        if (stock == null) {
            status.put("code", 1);
            status.put("msg", "unknown symbol");
        } else {
            status.put("code", 0);
            long minimum = Long.parseLong(request.param("volume", "0"));
            List<Map<String, Object>> bills = new ArrayList<>();
            SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss", Locale.US);
            clock.setTimeZone(CHINA);
            for (Map<String, Object> tick : ticks(stock)) {
                long shares = (Long) tick.get("volume");
                if (shares >= minimum) {
                    Map<String, Object> bill = new LinkedHashMap<>();
                    bill.put("ticktime", clock.format(new java.util.Date((Long) tick.get("time") * 1000)));
                    bill.put("price", tick.get("price"));
                    bill.put("volume", shares);
                    int property = (Integer) tick.get("property");
                    bill.put("kind", property == 2 ? "U" : property == 1 ? "D" : "E");
                    bills.add(bill);
                }
            }
            result.put("data", bills);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", result);
        return StubServer.Response.json(body);
    }

    /** Five bids below and five asks above the price, a cent apart, sized from the minute's volume. */
    static String fiveOrders(double now, long lots) {
        StringBuilder orders = new StringBuilder();
        for (int side = 0; side < 2; side++) {
            for (int i = 1; i <= 5; i++) {
                double price = side == 0 ? now - 0.01 * (i - 1) : now + 0.01 * i;
                long volume = (lots * (7 - i) + 13L * i * (side + 1)) * 10;
                orders.append(orders.length() == 0 ? "" : ",").append(String.format(Locale.US, "%.2f,%d", price, volume));
            }
        }
        return orders.toString();
    }

    /** The quote websocket: each connection's topics, pushed on subscribe and on each market step. */
    public static final class QuoteSocketServer extends WebSocketServer {
        private final Map<WebSocket, List<String>> topics = new ConcurrentHashMap<>();
        private final ScheduledExecutorService market = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "stock-market");
            thread.setDaemon(true);
            return thread;
        });

        QuoteSocketServer(int port) {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        }

        @Override
        public void onStart() {
            market.schedule(this::step, stepMillis, TimeUnit.MILLISECONDS);
        }

        private void step() {
            for (Stock stock : STOCKS.values()) {
                if (stock.live < stock.lastDay().size()) {
                    stock.live++;
                }
            }
            for (Map.Entry<WebSocket, List<String>> entry : topics.entrySet()) {
                push(entry.getKey(), entry.getValue());
            }
            market.schedule(this::step, stepMillis, TimeUnit.MILLISECONDS);
        }

        private void push(WebSocket socket, List<String> subscribed) {
            StringBuilder text = new StringBuilder();
            for (String topic : subscribed) {
                String value = topicValue(topic);
                if (value != null) {
                    text.append(text.length() == 0 ? "" : "\n").append(topic).append('=').append(value);
                }
            }
            if (text.length() > 0 && socket.isOpen()) {
                socket.send(text.toString());
            }
        }

        /** Closes every connection, as a server going away would. */
        public void dropAll() {
            for (WebSocket socket : new ArrayList<>(getConnections())) {
                socket.close();
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            topics.put(conn, new CopyOnWriteArrayList<>());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            topics.remove(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            if (message.startsWith("=")) {
                List<String> list = new CopyOnWriteArrayList<>();
                Collections.addAll(list, message.substring(1).split(","));
                topics.put(conn, list);
                push(conn, list);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.out.println("stock socket: " + ex);
        }
    }
}
