package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The home tab's servers, from data/home/home.json: the activity service (banners of a position,
 * the pop-up and the launch ad, running between their first and last day, in their sort order, with
 * their images), the futures server's home data (the newest articles of the news data's categories,
 * the broadcast line, product entrances), pop-ups, masters with their plans (profit from the quote
 * market's last price) and a contract's master signals, and the T+D business service: the day's
 * delivery amounts (each day's amounts varied from the seeds by the day), the last 31 days of ETF
 * holdings, and the long/short direction whose votes it counts (one vote per voter, contract and
 * day). The live rooms are LiveApi's.
 */
final class HomeApi {

    private static final String ACTIVITIES = "/gateway.example/activity-manage/";
    private static final String APP = "/futures.example/api/app-service/";
    private static final String TD = "/gateway.example/td-business/api/1/td/";
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    private final JsonObject data;
    private final JsonObject news;
    private final long loadedAt = System.currentTimeMillis() / 60000 * 60000;
    private final LocalDate startDay = LocalDate.now(ZONE);
    private final Map<String, int[]> votes = new LinkedHashMap<>();
    private final Set<String> voters = new HashSet<>();

    private HomeApi() throws IOException {
        data = read(new File(new File(StubServer.DATA_DIR, "home"), "home.json"));
        news = read(new File(new File(StubServer.DATA_DIR, "news"), "messages.json"));
        for (JsonElement item : data.getAsJsonArray("direction")) {
            JsonObject d = item.getAsJsonObject();
            votes.put(d.get("name").getAsString(), new int[]{d.get("long").getAsInt(), d.get("short").getAsInt()});
        }
    }

    static void register(StubServer server) {
        HomeApi api;
        try {
            api = new HomeApi();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.route("GET", ACTIVITIES + "api/v1/activities/pages", api::activities);
        server.route("GET", ACTIVITIES + "images/*", api::image);
        server.route("GET", APP + "information/home", r -> json(api.homeData()));
        server.route("GET", APP + "information/popups", r -> json(api.select("POPUP", "")));
        server.route("GET", APP + "master/plan", r -> json(api.masterPlan()));
        server.route("GET", "/futures.example/master/chart/tabs", api::masterChart);
        server.route("GET", TD + "deal/percent", r -> json(api.deal()));
        server.route("GET", TD + "etf/report", api::etf);
        server.route("GET", TD + "direction", r -> json(api.direction()));
        server.route("POST", TD + "direction/vote", api::vote);
    }

    /** The running activities of a type (and a position, where one is asked), in their sort order. */
    private StubServer.Response activities(StubServer.Request request) {
        List<JsonObject> list = select(request.param("activityType", "BANNER"), request.param("position", ""));
        if ("DESC".equalsIgnoreCase(request.param("direction", "ASC"))) {
            java.util.Collections.reverse(list);
        }
        JsonObject page = new JsonObject();
        page.addProperty("totalNumber", list.size());
        page.add("list", StubServer.GSON.toJsonTree(list));
        JsonObject result = new JsonObject();
        result.addProperty("code", 1);
        result.add("data", page);
        return StubServer.Response.json(result);
    }

    private List<JsonObject> select(String type, String position) {
        long today = startDay.toEpochDay() - LocalDate.now(ZONE).toEpochDay();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("activities")) {
            JsonObject a = item.getAsJsonObject();
            if (type.equals(a.get("activityType").getAsString())
                    && (position.isEmpty() || position.equals(a.get("position").getAsString()))
                    && a.get("fromDay").getAsLong() + today <= 0 && a.get("toDay").getAsLong() + today >= 0) {
                JsonObject banner = a.deepCopy();
                banner.addProperty("image", self(ACTIVITIES + "images/" + a.get("image").getAsString() + ".png"));
                if (type.equals("MARKETING")) {
                    // The launch ad's link is its picture, which the app saves for its next start.
                    banner.addProperty("link", banner.get("image").getAsString());
                }
                banner.addProperty("beginTime", dayStart(a.get("fromDay").getAsLong()));
                banner.addProperty("endTime", dayStart(a.get("toDay").getAsLong() + 1) - 1);
                banner.addProperty("activityStatus", "NOW");
                banner.addProperty("hiddenStatus", "SHOWN");
                list.add(banner);
            }
        }
        list.sort(Comparator.comparingInt(b -> b.get("sort").getAsInt()));
        return list;
    }

    private StubServer.Response image(StubServer.Request request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        File file = new File(new File(new File(StubServer.DATA_DIR, "home"), "images"), name);
        if (!file.isFile()) {
            return StubServer.Response.status(404, "no image " + name);
        }
        return StubServer.Response.bytes("image/png", Files.readAllBytes(file.toPath()));
    }

    /** The newest articles of the home's categories; the newest one is the broadcast line too. */
    private JsonObject homeData() {
        Set<Integer> categories = new HashSet<>();
        for (JsonElement id : data.getAsJsonArray("homeArticleCategories")) {
            categories.add(id.getAsInt());
        }
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement item : news.getAsJsonArray("articles")) {
            JsonObject m = item.getAsJsonObject();
            if (categories.contains(m.get("categoryId").getAsInt())) {
                articles.add(article(m));
            }
        }
        articles.sort(Comparator.comparingLong((JsonObject a) -> a.get("publishTime").getAsLong()).reversed());
        JsonArray list = new JsonArray();
        articles.stream().limit(data.get("homeArticleCount").getAsInt()).forEach(list::add);
        JsonObject home = new JsonObject();
        home.add("articleList", list);
        if (list.size() > 0) {
            home.add("broadcastArticle", list.get(0));
        }
        home.add("productList", data.getAsJsonArray("entrances"));
        return home;
    }

    /** An article of the news data as the futures server lists it, opening the news page of its id. */
    private JsonObject article(JsonObject m) {
        JsonObject article = new JsonObject();
        long id = m.get("id").getAsLong();
        article.addProperty("id", id);
        article.addProperty("title", m.get("title").getAsString());
        article.addProperty("description", m.has("description") ? m.get("description").getAsString() : "");
        article.addProperty("link", self("/td-open.example/td-app-h5/index.html?newsId=m" + id + "&theThird=false&source=app#/headline-news"));
        article.addProperty("publishTime", loadedAt - m.get("minutesAgo").getAsLong() * 60000L);
        article.addProperty("cover", "");
        JsonObject creator = new JsonObject();
        creator.addProperty("nickname", m.get("author").getAsString());
        article.add("creator", creator);
        for (JsonElement category : news.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("id").getAsInt() == m.get("categoryId").getAsInt()) {
                JsonArray categories = new JsonArray();
                categories.add(category);
                article.add("categories", categories);
            }
        }
        return article;
    }

    /** Masters and plans; a plan's profit follows the quote market's last price of its contract. */
    private JsonObject masterPlan() {
        Map<Integer, JsonObject> masters = masters();
        JsonArray plans = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("plans")) {
            JsonObject p = item.getAsJsonObject();
            JsonObject plan = p.deepCopy();
            JsonObject master = masters.get(p.get("masterId").getAsInt());
            plan.add("master", master);
            plan.addProperty("masterName", master.get("nickname").getAsString());
            plan.addProperty("createDate", loadedAt - p.get("minutesAgo").getAsLong() * 60000L);
            plan.addProperty("link", master.get("link").getAsString());
            double last = lastPrice(p.get("instrumentId").getAsString(), p.get("price").getAsDouble());
            int sign = p.get("direction").getAsString().startsWith("买") ? 1 : -1;
            plan.addProperty("profitLoss", String.format(java.util.Locale.US, "%.2f", sign * (last - p.get("price").getAsDouble()) * p.get("volume").getAsInt()));
            plan.addProperty("price", String.valueOf(p.get("price").getAsDouble()));
            plans.add(plan);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("beginnerGuideAuth", false);
        plan.add("masterList", StubServer.GSON.toJsonTree(new ArrayList<>(masters.values())));
        plan.add("subscribeMasters", new JsonArray());
        plan.add("delegateOrderList", plans);
        plan.add("webUrl", data.getAsJsonObject("webUrl"));
        return plan;
    }

    private Map<Integer, JsonObject> masters() {
        Map<Integer, JsonObject> masters = new LinkedHashMap<>();
        for (JsonElement item : data.getAsJsonArray("masters")) {
            masters.put(item.getAsJsonObject().get("id").getAsInt(), item.getAsJsonObject());
        }
        return masters;
    }

    private static double lastPrice(String instrument, double fallback) {
        QuoteSocketServer.start();
        if (QuoteSocketServer.market == null || QuoteSocketServer.market.dyna(instrument) == null) {
            return fallback;
        }
        double last = QuoteSocketServer.market.dyna(instrument).getLastPrice();
        return last == 0 ? fallback : last;
    }

    /** A contract's signals, newest first (sort=time) or by master then time (sort=master). */
    private StubServer.Response masterChart(StubServer.Request request) {
        String code = request.param("tradeCode", "");
        Map<Integer, JsonObject> masters = masters();
        List<JsonObject> signals = new ArrayList<>();
        Set<Integer> signalMasters = new HashSet<>();
        for (JsonElement item : data.getAsJsonArray("signals")) {
            JsonObject s = item.getAsJsonObject();
            if (code.equals(s.get("instrumentId").getAsString())) {
                JsonObject master = masters.get(s.get("masterId").getAsInt());
                JsonObject signal = new JsonObject();
                signal.addProperty("time", loadedAt - s.get("minutesAgo").getAsLong() * 60000L);
                signal.addProperty("masterId", String.valueOf(s.get("masterId").getAsInt()));
                signal.addProperty("masterName", master.get("nickname").getAsString());
                signal.addProperty("content", s.get("content").getAsString());
                signal.addProperty("remark", s.get("remark").getAsString());
                signals.add(signal);
                signalMasters.add(s.get("masterId").getAsInt());
            }
        }
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject s) -> s.get("time").getAsLong()).reversed();
        signals.sort("master".equals(request.param("sort", "time"))
                ? Comparator.comparing((JsonObject s) -> s.get("masterId").getAsString()).thenComparing(newest) : newest);
        JsonObject tab = new JsonObject();
        tab.addProperty("onOff", true);
        tab.addProperty("webviewUrl", data.getAsJsonObject("webUrl").get("rankUrl").getAsString());
        tab.add("recommendMasters", StubServer.GSON.toJsonTree(signalMasters.stream().map(masters::get).collect(Collectors.toList())));
        tab.add("signalList", StubServer.GSON.toJsonTree(signals));
        return json(tab);
    }

    /** Today's delivery amounts: each seed varied by up to its swing, the same all day. */
    private JsonArray deal() {
        LocalDate today = LocalDate.now(ZONE);
        JsonArray list = new JsonArray();
        for (JsonElement item : data.getAsJsonArray("deal")) {
            JsonObject d = item.getAsJsonObject();
            Random random = new Random(today.toEpochDay() * 31 + d.get("name").getAsString().hashCode());
            double swing = d.get("swing").getAsDouble();
            JsonObject entry = new JsonObject();
            entry.addProperty("name", d.get("name").getAsString());
            for (String key : new String[]{"buy", "change", "sell"}) {
                entry.addProperty(key, Math.round(d.get(key).getAsLong() * (1 + swing * (2 * random.nextDouble() - 1))));
            }
            entry.addProperty("date", today.toString());
            list.add(entry);
        }
        return list;
    }

    /** The last 31 days' holdings of a type, oldest first, the newest yesterday's. */
    private StubServer.Response etf(StubServer.Request request) {
        JsonObject seed = data.getAsJsonObject("etf").getAsJsonObject(request.param("type", "AU").toUpperCase());
        if (seed == null) {
            return json(new JsonArray());
        }
        JsonArray changes = seed.getAsJsonArray("changes");
        List<JsonObject> reports = new ArrayList<>();
        double amount = seed.get("first").getAsDouble();
        LocalDate day = LocalDate.now(ZONE).minusDays(changes.size() + 1);
        for (int i = 0; i <= changes.size(); i++) {
            if (i > 0) {
                amount += changes.get(i - 1).getAsDouble();
            }
            JsonObject report = new JsonObject();
            report.addProperty("etfDate", day.plusDays(i).atStartOfDay(ZONE).toInstant().toEpochMilli());
            report.addProperty("interestAmount", Math.round(amount * 100) / 100.0);
            reports.add(report);
        }
        return json(StubServer.GSON.toJsonTree(reports.subList(Math.max(0, reports.size() - 31), reports.size())));
    }

    private synchronized JsonArray direction() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, int[]> entry : votes.entrySet()) {
            JsonObject d = new JsonObject();
            d.addProperty("name", entry.getKey());
            d.addProperty("longCount", entry.getValue()[0]);
            d.addProperty("shortCount", entry.getValue()[1]);
            d.addProperty("date", LocalDate.now(ZONE).toString());
            list.add(d);
        }
        return list;
    }

    /** A vote (form: name, side long or short, voter), counted once per voter, contract and day. */
    private synchronized StubServer.Response vote(StubServer.Request request) {
        String name = request.param("name", "");
        int[] count = votes.get(name);
        String side = request.param("side", "");
        if (count == null || !(side.equals("long") || side.equals("short"))) {
            return StubServer.Response.status(400, "no contract " + name + " or side " + side);
        }
        Map<String, Object> result = new HashMap<>();
        if (voters.add(LocalDate.now(ZONE) + "/" + name + "/" + request.param("voter", ""))) {
            count[side.equals("long") ? 0 : 1]++;
            result.put("code", 1);
        } else {
            result.put("code", 0);
            result.put("msg", "already voted today");
        }
        result.put("data", direction());
        return StubServer.Response.json(result);
    }

    private long dayStart(long day) {
        return startDay.plusDays(day).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** The app services' answer: code 1 and the data. */
    private static StubServer.Response json(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 1);
        result.put("data", data);
        return StubServer.Response.json(result);
    }

    private static String self(String path) {
        return "http://127.0.0.1:" + StubServer.HTTP_PORT + path;
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
