package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import quote.KlineOuterClass.Kline;
import quote.Service.PeriodType;
import quote.StatisticsOuterClass.Statistics;

/**
 * The servers of the contract detail, over the quote market (QuoteMarket):
 * <ul>
 * <li>the price warnings (QuoteWarningApi): each session token's warnings per contract (sid) and
 * kind, as the warning screen sends them (api/1/warning/edit: the rows of one contract replace
 * those it had) and asks for them (api/1/warning/list?sid=). The market's trades check the enabled
 * ones: a price reached (PRICE_UP at or above, PRICE_DOWN at or below) or a change in percent
 * against the previous settlement, else close (RATE_UP at or above, RATE_DOWN at or below) turns the
 * warning off and records the trigger with what the quote-warning push carries (sid, name,
 * currentPrice, timestamp, changeRate as a fraction); {@link #triggered()} hands the records on;</li>
 * <li>the compass (CompassService): its signal per period from the last 30 or 120 minute bars (the
 * value is (RSI - 50) * 2, the long and short shares the rising and falling minutes), the signal
 * three minutes earlier beside it (region-data), and its trades on the daily bars: the close
 * crossing its 5-day average above the 20-day one opens a long (11) and closes a short (22), the
 * other way closes a long (12) and opens a short (21); history lists them newest first as [close
 * or null while held, open], profit sums each trade's return;</li>
 * <li>a contract's articles (InformationApi.getInstrumentMessages): the ordinary articles of the
 * news data (news/messages.json, as NewsApi serves them) that name the contract's variety (its
 * TradingVariety, else its name), newest first, paged by publish time.</li>
 * </ul>
 */
final class ContractDetailApi {
    private static final String[] WARNING_HOSTS = {"gateway.example", "test-gateway.example"};
    private static final String[] COMPASS_BASES = {"futures.example/api/compass-service", "freegate.ingress.example/api/compass-service",
            "freegate.futures-staging.example:8041/api/compass-service", "test-risk.example"};
    private static final String[] WARNING_TYPES = {"PRICE_UP", "PRICE_DOWN", "RATE_UP", "RATE_DOWN"};

    /** token -> "sid|type" -> warning (sid, type, value, enabled). */
    private static final Map<String, Map<String, JsonObject>> warnings = new LinkedHashMap<>();
    private static final List<JsonObject> triggers = new ArrayList<>();
    private static boolean watching;
    private static final long LOADED_AT = java.time.Instant.now().toEpochMilli() / 60000 * 60000;

    private ContractDetailApi() {
    }

    static void register(StubServer server) {
        for (String host : WARNING_HOSTS) {
            server.route("GET", "/" + host + "/quotation-warning/api/1/warning/list", ContractDetailApi::list);
            server.route("POST", "/" + host + "/quotation-warning/api/1/warning/edit", ContractDetailApi::edit);
        }
        server.route("GET", "/futures.example/api/app-service/information/instrument/articles", ContractDetailApi::articles);
        for (String base : COMPASS_BASES) {
            server.route("GET", "/" + base + "/compass/*", ContractDetailApi::compass);
        }
    }

    private static QuoteMarket market() {
        QuoteSocketServer.start();
        return QuoteSocketServer.market;
    }

    /** The triggers recorded so far, oldest first: what the quote-warning push is to carry. */
    static synchronized List<JsonObject> triggered() {
        return new ArrayList<>(triggers);
    }

    private static JsonObject result(int code, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("data", data);
        return answer;
    }

    // ---- price warnings ----

    private static synchronized StubServer.Response list(StubServer.Request request) {
        String token = request.param("token", "");
        if (token.isEmpty()) {
            return StubServer.Response.json(result(UserApi.TOKEN_EXPIRED, null));
        }
        String sid = request.param("sid", "");
        JsonArray data = new JsonArray();
        Map<String, JsonObject> own = warnings.getOrDefault(token, Collections.emptyMap());
        for (String type : WARNING_TYPES) {
            JsonObject warning = own.get(sid + "|" + type);
            if (warning != null) {
                data.add(warning);
            }
        }
        return StubServer.Response.json(result(1, data));
    }

    private static synchronized StubServer.Response edit(StubServer.Request request) {
        JsonObject body = request.json(JsonObject.class);
        String token = body == null || !body.has("token") || body.get("token").isJsonNull() ? "" : body.get("token").getAsString();
        if (token.isEmpty()) {
            return StubServer.Response.json(result(UserApi.TOKEN_EXPIRED, null));
        }
        QuoteMarket market = market();
        Map<String, JsonObject> own = warnings.computeIfAbsent(token, t -> new LinkedHashMap<>());
        JsonArray data = body.has("data") && body.get("data").isJsonArray() ? body.getAsJsonArray("data") : new JsonArray();
        for (JsonElement item : data) {
            JsonObject warning = item.getAsJsonObject();
            String sid = warning.get("sid").getAsString();
            String type = warning.get("type").getAsString();
            if (!market.has(sid) || !java.util.Arrays.asList(WARNING_TYPES).contains(type)) {
                return StubServer.Response.json(result(0, new com.google.gson.JsonPrimitive("unknown contract or kind")));
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("sid", sid);
            stored.addProperty("type", type);
            stored.addProperty("value", warning.get("value").getAsDouble());
            stored.addProperty("enabled", warning.get("enabled").getAsBoolean());
            own.put(sid + "|" + type, stored);
        }
        if (!watching) {
            watching = true;
            market.addListener(ContractDetailApi::check);
        }
        return StubServer.Response.json(result(1, new com.google.gson.JsonPrimitive("ok")));
    }

    /** A trade of the contract: each enabled warning that its price reaches fires once. */
    private static synchronized void check(String instrument) {
        QuoteMarket market = market();
        double last = market.dyna(instrument).getLastPrice();
        Statistics statistics = market.statistics(instrument);
        double base = statistics.getPreSettlementPrice() == 0 ? statistics.getPreClosePrice() : statistics.getPreSettlementPrice();
        double rate = (last - base) / base;
        for (Map.Entry<String, Map<String, JsonObject>> own : warnings.entrySet()) {
            for (JsonObject warning : own.getValue().values()) {
                if (!warning.get("enabled").getAsBoolean() || !warning.get("sid").getAsString().equals(instrument)) {
                    continue;
                }
                double value = warning.get("value").getAsDouble();
                boolean hit;
                switch (warning.get("type").getAsString()) {
                    case "PRICE_UP": hit = last >= value; break;
                    case "PRICE_DOWN": hit = last <= value; break;
                    case "RATE_UP": hit = rate * 100 >= value; break;
                    default: hit = rate * 100 <= value; break;
                }
                if (hit) {
                    warning.addProperty("enabled", false);
                    JsonObject trigger = new JsonObject();
                    trigger.addProperty("token", own.getKey());
                    trigger.addProperty("type", warning.get("type").getAsString());
                    trigger.addProperty("value", value);
                    trigger.addProperty("sid", instrument);
                    trigger.addProperty("name", name(instrument));
                    trigger.addProperty("currentPrice", last);
                    trigger.addProperty("timestamp", java.time.Instant.now().toEpochMilli());
                    trigger.addProperty("changeRate", Math.round(rate * 10000) / 10000.0);
                    triggers.add(trigger);
                    System.out.println("quote warning triggered: " + trigger);
                }
            }
        }
    }

    private static String name(String instrument) {
        JsonObject data = staticData(instrument);
        return data == null ? instrument : data.get("InstrumentName").getAsString();
    }

    private static JsonObject staticData(String instrument) {
        try {
            for (JsonElement market : ContractApi.readJson("static.json").getAsJsonObject().getAsJsonArray("data")) {
                for (JsonElement item : market.getAsJsonObject().getAsJsonArray("instruments")) {
                    JsonObject data = item.getAsJsonObject().getAsJsonObject("staticData");
                    if (data.get("InstrumentID").getAsString().equals(instrument)) {
                        return data;
                    }
                }
            }
            return null;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---- a contract's articles ----

    private static StubServer.Response articles(StubServer.Request request) throws IOException {
        JsonObject contract = staticData(request.param("instrumentId", ""));
        if (contract == null) {
            return StubServer.Response.status(404, "unknown contract");
        }
        String variety = contract.has("TradingVariety") ? contract.get("TradingVariety").getAsString()
                : contract.get("InstrumentName").getAsString();
        JsonObject news = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                new java.io.File(StubServer.DATA_DIR, "news/messages.json").toPath()), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        List<Integer> ordinary = new ArrayList<>();
        for (JsonElement category : news.getAsJsonArray("categories")) {
            if ("ORDINARY".equals(category.getAsJsonObject().get("parentType").getAsString())) {
                ordinary.add(category.getAsJsonObject().get("id").getAsInt());
            }
        }
        List<JsonObject> named = new ArrayList<>();
        for (JsonElement item : news.getAsJsonArray("articles")) {
            JsonObject article = item.getAsJsonObject();
            if (ordinary.contains(article.get("categoryId").getAsInt()) && (article.get("title").getAsString().contains(variety)
                    || article.get("description").getAsString().contains(variety) || String.valueOf(article.get("tags")).contains(variety))) {
                named.add(article);
            }
        }
        named.sort(java.util.Comparator.comparingLong(a -> a.get("minutesAgo").getAsLong()));
        String last = request.param("last", "");
        int count = Integer.parseInt(request.param("count", "15"));
        JsonArray page = new JsonArray();
        for (JsonObject article : named) {
            long time = LOADED_AT - article.get("minutesAgo").getAsLong() * 60000L;
            if (page.size() < count && (last.isEmpty() || time < Long.parseLong(last))) {
                JsonObject message = new JsonObject();
                message.addProperty("id", article.get("id").getAsLong());
                message.addProperty("title", article.get("title").getAsString());
                message.addProperty("description", article.get("description").getAsString());
                message.addProperty("link", "http://127.0.0.1:" + StubServer.HTTP_PORT
                        + "/td-open.example/td-app-h5/index.html?newsId=m" + article.get("id").getAsLong() + "&theThird=false&source=app#/headline-news");
                message.addProperty("publishTime", time);
                message.addProperty("cover", "");
                JsonObject creator = new JsonObject();
                creator.addProperty("nickname", article.get("author").getAsString());
                message.add("creator", creator);
                page.add(message);
            }
        }
        JsonObject data = new JsonObject();
        data.add("articleList", page);
        data.addProperty("totalNumber", named.size());
        return StubServer.Response.json(result(1, data));
    }

    // ---- compass ----

    /** compass/info/{id}, compass/current-sign/{id}/{period}, compass/region-data/{id}/3/{period}, compass/history/{list|profit}/{id}/{tag}. */
    private static StubServer.Response compass(StubServer.Request request) {
        String path = request.path.substring(request.path.indexOf("/compass/") + "/compass/".length());
        String[] parts = path.split("/");
        QuoteMarket market = market();
        int length = parts[0].equals("info") ? 2 : parts[0].equals("current-sign") ? 3 : 4;
        if (parts.length < length || !market.has(parts[parts[0].equals("history") ? 2 : 1])) {
            return StubServer.Response.status(404, "unknown compass " + path);
        }
        switch (parts[0]) {
            case "info":
                return StubServer.Response.json(result(1, info(market, parts[1])));
            case "current-sign": {
                List<JsonObject> points = trades(market, parts[1]);
                return StubServer.Response.json(result(1, points.isEmpty() ? null : points.get(points.size() - 1)));
            }
            case "region-data": {
                JsonObject data = new JsonObject();
                data.add("currentSignal", signal(market, parts[1], parts[3], 0));
                data.add("preSignal", signal(market, parts[1], parts[3], Integer.parseInt(parts[2])));
                return StubServer.Response.json(result(1, data));
            }
            case "history":
                return StubServer.Response.json(result(1, parts[1].equals("profit")
                        ? profit(market, parts[2], parts[3]) : history(market, parts[2], parts[3])));
            default:
                return StubServer.Response.status(404, "unknown compass " + path);
        }
    }

    private static JsonObject info(QuoteMarket market, String instrument) {
        JsonObject periods = new JsonObject();
        periods.add("min30", detail(market, instrument, "min30"));
        periods.add("min120", detail(market, instrument, "min120"));
        JsonObject info = new JsonObject();
        info.add("data", periods);
        info.addProperty("remainTime", -1);
        info.addProperty("hasCompass", !periods.get("min30").isJsonNull() || !periods.get("min120").isJsonNull());
        info.addProperty("topic", "compass/" + instrument);
        info.addProperty("authResult", true);
        return info;
    }

    private static JsonElement detail(QuoteMarket market, String instrument, String period) {
        JsonObject signal = signal(market, instrument, period, 0);
        if (signal == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("id", signal.get("Time").getAsLong());
        detail.addProperty("ShortP", signal.get("ShortP").getAsString());
        detail.addProperty("LongP", signal.get("LongP").getAsString());
        detail.addProperty("Value", String.valueOf(signal.get("Value").getAsInt()));
        detail.addProperty("Period", period);
        detail.addProperty("ListId", instrument);
        detail.addProperty("Market", signal.get("Market").getAsString());
        detail.addProperty("Time", String.valueOf(signal.get("Time").getAsLong()));
        return detail;
    }

    /**
     * The signal of a period (min30, min120: that many minute bars) as it stood {@code back} minute
     * bars ago; null where today has too few bars.
     */
    static JsonObject signal(QuoteMarket market, String instrument, String period, int back) {
        int size = period.equals("min30") ? 30 : 120;
        List<Kline> minutes = market.bars(instrument, PeriodType.Min1, 0, 0, 0);
        int end = minutes.size() - back;
        if (end - size - 1 < 0) {
            return null;
        }
        double up = 0;
        double down = 0;
        int rising = 0;
        int falling = 0;
        for (int i = end - size; i < end; i++) {
            double move = minutes.get(i).getClose() - minutes.get(i - 1).getClose();
            if (move > 0) {
                up += move;
                rising++;
            } else if (move < 0) {
                down -= move;
                falling++;
            }
        }
        int value = up + down == 0 ? 0 : (int) Math.round((100 * up / (up + down) - 50) * 2);
        value = Math.max(-99, Math.min(99, value));
        JsonObject signal = new JsonObject();
        signal.addProperty("id", minutes.get(end - 1).getTime());
        signal.addProperty("Period", period);
        signal.addProperty("WriteTime", String.valueOf(minutes.get(end - 1).getTime()));
        signal.addProperty("ListId", instrument);
        signal.addProperty("Market", "");
        signal.addProperty("Time", minutes.get(end - 1).getTime());
        signal.addProperty("LongP", String.valueOf(rising));
        signal.addProperty("ShortP", String.valueOf(falling));
        signal.addProperty("Value", value);
        signal.addProperty("Price", minutes.get(end - 1).getClose());
        return signal;
    }

    /** The signals of the moving-average crossings on the daily bars, oldest first. */
    static List<JsonObject> trades(QuoteMarket market, String instrument) {
        List<Kline> days = market.bars(instrument, PeriodType.Day, 0, 0, 0);
        List<JsonObject> points = new ArrayList<>();
        JsonObject open = null;
        for (int i = 20; i < days.size(); i++) {
            double fast = average(days, i, 5) - average(days, i, 20);
            double before = average(days, i - 1, 5) - average(days, i - 1, 20);
            if (fast == 0 || before == 0 || (fast > 0) == (before > 0)) {
                continue;
            }
            Kline day = days.get(i);
            if (open != null) {
                boolean wasLong = open.get("Signals").getAsInt() == 11;
                double openPrice = open.get("Price").getAsDouble();
                JsonObject close = point(day, wasLong ? 12 : 22);
                close.addProperty("HoldDays", (int) ((day.getTime() - open.get("TradeTime").getAsLong() / 1000) / 86400));
                close.addProperty("Profit", round(wasLong ? day.getClose() - openPrice : openPrice - day.getClose()));
                points.add(close);
            }
            open = point(day, fast > 0 ? 11 : 21);
            points.add(open);
        }
        return points;
    }

    private static JsonObject point(Kline day, int signal) {
        JsonObject point = new JsonObject();
        point.addProperty("TradeTime", day.getTime() * 1000);
        point.addProperty("HoldDays", 0);
        point.addProperty("Signals", signal);
        point.addProperty("Profit", 0);
        point.addProperty("Price", day.getClose());
        return point;
    }

    private static double average(List<Kline> days, int last, int count) {
        double sum = 0;
        for (int i = last - count + 1; i <= last; i++) {
            sum += days.get(i).getClose();
        }
        return sum / count;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The trades of a tag (0 all, 1 opened in the last 30 days, 2 the last one), newest first. */
    private static List<JsonArray> tradeList(QuoteMarket market, String instrument, String tag) {
        List<JsonObject> points = trades(market, instrument);
        List<JsonArray> list = new ArrayList<>();
        long recent = java.time.Instant.now().toEpochMilli() - 30L * 86400_000;
        for (int i = 0; i < points.size(); i++) {
            JsonObject open = points.get(i);
            int signal = open.get("Signals").getAsInt();
            if (signal != 11 && signal != 21) {
                continue;
            }
            JsonObject close = i + 1 < points.size() ? points.get(i + 1) : null;
            if (tag.equals("1") && open.get("TradeTime").getAsLong() < recent) {
                continue;
            }
            JsonArray trade = new JsonArray();
            trade.add(close);
            trade.add(open);
            list.add(0, trade);
        }
        return tag.equals("2") && list.size() > 1 ? list.subList(0, 1) : list;
    }

    private static JsonArray history(QuoteMarket market, String instrument, String tag) {
        JsonArray data = new JsonArray();
        for (JsonArray trade : tradeList(market, instrument, tag)) {
            data.add(trade);
        }
        return data;
    }

    private static JsonObject profit(QuoteMarket market, String instrument, String tag) {
        List<JsonArray> trades = tradeList(market, instrument, tag);
        Collections.reverse(trades);
        JsonArray points = new JsonArray();
        double total = 0;
        for (JsonArray trade : trades) {
            if (trade.get(0).isJsonNull()) {
                continue;
            }
            JsonObject close = trade.get(0).getAsJsonObject().deepCopy();
            total += close.get("Profit").getAsDouble() / trade.get(1).getAsJsonObject().get("Price").getAsDouble();
            close.addProperty("profitPercent", Math.round(total * 10000) / 10000.0);
            points.add(close);
        }
        JsonObject profit = new JsonObject();
        profit.add("points", points);
        profit.addProperty("percent", String.format(Locale.ROOT, "%.2f%%", total * 100));
        return profit;
    }
}
