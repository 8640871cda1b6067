package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The news servers: the headline columns (hot, selected, gold school, banner) and the 7x24 flash
 * news of the gateway's news service, its recommend feed, real-time news with tags, the financial
 * calendar (data, events, holidays by day), read and play counts; the futures server's article
 * categories and their articles; and the article pages that the web view opens. Everything comes
 * from data/news: times there are minutes before the server's start, calendar days are days from
 * its start day, so the news is always recent.
 */
final class NewsApi {

    private static final String NEWS = "/gateway.example/rjhy-news/api/1/android/";
    private static final String INFO = "/futures.example/api/app-service/information/";
    private static final String PAGE = "/td-open.example/td-app-h5/index.html";
    private static final String TOP_CATEGORY = "100";

    private final long loadedAt = System.currentTimeMillis() / 60000 * 60000;
    private final Map<String, String> columnNames = new LinkedHashMap<>();
    private final JsonArray tags;
    private final List<JsonObject> articles = new ArrayList<>();
    private final JsonArray categories;
    private final List<JsonObject> messages = new ArrayList<>();
    private final JsonObject calendar;
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    private NewsApi() throws IOException {
        JsonObject news = read("articles.json");
        for (JsonElement column : news.getAsJsonArray("columns")) {
            columnNames.put(str(column, "code"), str(column, "name"));
        }
        tags = news.getAsJsonArray("tags");
        for (JsonElement article : news.getAsJsonArray("articles")) {
            articles.add(article.getAsJsonObject());
        }
        articles.sort(Comparator.comparingLong(a -> a.get("minutesAgo").getAsLong()));
        JsonObject info = read("messages.json");
        categories = info.getAsJsonArray("categories");
        for (JsonElement message : info.getAsJsonArray("articles")) {
            messages.add(message.getAsJsonObject());
        }
        messages.sort(Comparator.comparingLong(m -> m.get("minutesAgo").getAsLong()));
        calendar = read("calendar.json");
    }

    static void register(StubServer server) {
        NewsApi api;
        try {
            api = new NewsApi();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.route("GET", NEWS + "news/list", api::newsList);
        server.route("GET", NEWS + "video/url", api::videoUrl);
        server.route("GET", NEWS + "recommend/news", api::recommendFeed);
        server.route("GET", NEWS + "business/current/news", api::currentNews);
        server.route("GET", NEWS + "xl/twenty-four-hour", api::realTime);
        server.route("GET", NEWS + "news/hitCount/application", api::countHit);
        server.route("GET", NEWS + "thirdPart/js/dataList", r -> api.calendarDay(r, "data"));
        server.route("GET", NEWS + "thirdPart/js/eventList", r -> api.calendarDay(r, "events"));
        server.route("GET", NEWS + "thirdPart/js/holidayList", r -> api.calendarDay(r, "holidays"));
        server.route("GET", INFO + "categories", r -> StubServer.Response.json(result(api.categories)));
        server.route("GET", INFO + "articles", api::categoryArticles);
        server.route("POST", INFO + "video/view", api::videoView);
        server.route("GET", PAGE, api::articlePage);
    }

    /** A column's newest items (columnCodes, or the column code the lists send as subject), paged by sortTimestamp. */
    private StubServer.Response newsList(StubServer.Request request) {
        String codes = request.param("columnCodes", request.param("subject", ""));
        List<String> wanted = codes.isEmpty() ? new ArrayList<>() : Arrays.asList(codes.split(","));
        Predicate<JsonObject> inColumns = a -> wanted.isEmpty() ? !isOnly(a, "flash") && !inColumn(a, "tthj.zx.banner")
                : wanted.stream().anyMatch(code -> inColumn(a, code));
        boolean up = "UP".equalsIgnoreCase(request.param("direction", "DOWN"));
        String cursor = request.param("sortTimestamp", "");
        int limit = Integer.parseInt(request.param("limit", "20"));
        List<JsonObject> page = articles.stream()
                .filter(inColumns)
                .filter(a -> cursor.isEmpty() || (up ? time(a) > Long.parseLong(cursor) : time(a) < Long.parseLong(cursor)))
                .limit(limit)
                .map(this::recommendInfo)
                .collect(Collectors.toList());
        return StubServer.Response.json(result(page));
    }

    /** The recommend feed: all columns' news, pageNo from 1; newsType 1 articles, 2 videos, empty both. */
    private StubServer.Response recommendFeed(StubServer.Request request) {
        int pageNo = Integer.parseInt(request.param("pageNo", "1"));
        int pageSize = Integer.parseInt(request.param("pageSize", "20"));
        String newsType = request.param("newsType", "");
        List<JsonObject> page = articles.stream()
                .filter(a -> !isOnly(a, "flash") && !inColumn(a, "tthj.zx.banner"))
                .filter(a -> newsType.isEmpty() || isOnly(a, "1".equals(newsType) ? "article" : "video"))
                .skip((long) (pageNo - 1) * pageSize)
                .limit(pageSize)
                .map(this::recommendInfo)
                .collect(Collectors.toList());
        return StubServer.Response.json(result(page));
    }

    private StubServer.Response currentNews(StubServer.Request request) {
        List<String> parents = Arrays.asList(request.param("parentColumnCodes", "").split(","));
        int limit = Integer.parseInt(request.param("limit", "5"));
        List<JsonObject> page = articles.stream()
                .filter(a -> parents.stream().anyMatch(code -> inColumn(a, code)))
                .limit(limit)
                .map(this::recommendInfo)
                .collect(Collectors.toList());
        return StubServer.Response.json(result(page));
    }

    private StubServer.Response videoUrl(StubServer.Request request) {
        JsonObject article = article(request.param("newsId", ""));
        if (article == null || !article.has("video")) {
            return StubServer.Response.json(failure("no video " + request.param("newsId", "")));
        }
        JsonObject url = new JsonObject();
        url.addProperty("url", self("/gateway.example/" + str(article, "video")));
        return StubServer.Response.json(result(url));
    }

    /**
     * The 7x24 flash news with its tags: tag 0 all, else that tag's news; 20 a page, after the
     * news of id "id" (dire "down": older, "up": newer).
     */
    private StubServer.Response realTime(StubServer.Request request) {
        int tag = Integer.parseInt(request.param("tag", "0"));
        String id = request.param("id", "");
        boolean up = "up".equalsIgnoreCase(request.param("dire", "down"));
        JsonObject from = id.isEmpty() ? null : article(id);
        JsonArray data = new JsonArray();
        articles.stream()
                .filter(a -> isOnly(a, "flash") && (tag == 0 || a.get("tag").getAsInt() == tag))
                .filter(a -> from == null || (up ? time(a) > time(from) : time(a) < time(from)))
                .limit(20)
                .forEach(a -> {
                    JsonObject news = new JsonObject();
                    news.addProperty("id", str(a, "id"));
                    news.addProperty("content", str(a, "title"));
                    news.addProperty("showTime", time(a));
                    data.add(news);
                });
        JsonArray tagList = new JsonArray();
        for (JsonElement t : tags) {
            JsonObject copy = t.getAsJsonObject().deepCopy();
            copy.addProperty("isSelected", copy.get("tag").getAsInt() == tag);
            tagList.add(copy);
        }
        JsonObject realTime = new JsonObject();
        realTime.add("data", data);
        realTime.add("tag", tagList);
        return StubServer.Response.json(result(realTime));
    }

    private StubServer.Response countHit(StubServer.Request request) {
        String newsId = request.param("newsId", "");
        if (article(newsId) == null) {
            return StubServer.Response.json(failure("no news " + newsId));
        }
        return StubServer.Response.json(result(hits.merge(newsId, 1, Integer::sum)));
    }

    /** One day's calendar entries of a kind, by "date" (yyyy-M-d), in the order of their time. */
    private StubServer.Response calendarDay(StubServer.Request request, String kind) {
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(request.param("date", "")));
        } catch (ParseException e) {
            return StubServer.Response.json(failure("bad date " + request.param("date", "")));
        }
        long offset = Math.round((day.getTimeInMillis() - startOfDay(loadedAt)) / 86400000.0);
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : calendar.getAsJsonArray(kind)) {
            JsonObject entry = e.getAsJsonObject();
            if (entry.get("dayOffset").getAsLong() != offset) {
                continue;
            }
            JsonObject bean = entry.deepCopy();
            bean.remove("dayOffset");
            bean.remove("flag");
            bean.add("flagUrl", null);
            if (bean.has("time")) {
                String[] hm = str(bean, "time").split(":");
                long at = day.getTimeInMillis() + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
                bean.remove("time");
                bean.addProperty("data".equals(kind) ? "pubTime" : "eventTime", at);
            }
            entries.add(bean);
        }
        String timeKey = "data".equals(kind) ? "pubTime" : "eventTime";
        entries.sort(Comparator.comparingLong(b -> b.has(timeKey) ? b.get(timeKey).getAsLong() : 0));
        return StubServer.Response.json(result(entries));
    }

    /** A category's articles, newest first, count a page, before the publish time "last". */
    private StubServer.Response categoryArticles(StubServer.Request request) {
        int categoryId = Integer.parseInt(request.param("categoryId", "-1"));
        String last = request.param("last", "");
        int count = Integer.parseInt(request.param("count", "15"));
        List<JsonObject> inCategory = messages.stream()
                .filter(m -> m.get("categoryId").getAsInt() == categoryId)
                .collect(Collectors.toList());
        JsonArray page = new JsonArray();
        inCategory.stream()
                .filter(m -> last.isEmpty() || time(m) < Long.parseLong(last))
                .limit(count)
                .forEach(m -> page.add(message(m)));
        JsonObject data = new JsonObject();
        data.add("articleList", page);
        data.addProperty("totalNumber", inCategory.size());
        return StubServer.Response.json(result(data));
    }

    private StubServer.Response videoView(StubServer.Request request) {
        String key = "m" + request.param("id", "");
        return StubServer.Response.json(result(hits.merge(key, 1, Integer::sum)));
    }

    /** The web page of an article ("n..." headline news, "m..." category articles), with its JS bridge calls. */
    private StubServer.Response articlePage(StubServer.Request request) {
        String newsId = request.param("newsId", "");
        JsonObject article = newsId.startsWith("m") ? messageById(newsId.substring(1)) : article(newsId);
        if (article == null) {
            return StubServer.Response.status(404, "no article " + newsId);
        }
        String title = escape(str(article, "title").isEmpty() ? str(article, "content") : str(article, "title"));
        String body = escape(article.has("summary") ? str(article, "summary")
                : article.has("description") ? str(article, "description") : str(article, "content"));
        String author = escape(article.has("author") ? str(article, "author") : "");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<h2 id=\"title\">" + title + "</h2>"
                + "<p id=\"meta\">" + author + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(time(article)) + "</p>"
                + "<p id=\"content\">" + body + "</p>"
                + "<button onclick=\"share()\">分享</button> <button onclick=\"closePage()\">关闭</button>"
                + "<script>"
                + "function bridge(cb){if(window.WebViewJavascriptBridge){cb(WebViewJavascriptBridge);}"
                + "else{document.addEventListener('WebViewJavascriptBridgeReady',function(){cb(WebViewJavascriptBridge);});}}"
                + "function share(){bridge(function(b){b.callHandler('ytx:share',{type:-1,data:{title:document.getElementById('title').innerText,"
                + "content:document.getElementById('content').innerText,url:location.href}});});}"
                + "function closePage(){bridge(function(b){b.callHandler('ytx:destroy','');});}"
                + "</script></body></html>";
        hits.merge(newsId, 1, Integer::sum);
        return StubServer.Response.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject recommendInfo(JsonObject a) {
        JsonObject info = new JsonObject();
        String id = str(a, "id");
        info.addProperty("newsId", id);
        boolean flash = isOnly(a, "flash");
        info.addProperty("title", flash ? "" : str(a, "title"));
        info.addProperty("content", flash ? str(a, "title") : str(a, "summary"));
        info.addProperty("introduction", str(a, "summary"));
        info.addProperty("showTime", time(a));
        info.addProperty("sortTimestamp", time(a));
        info.addProperty("publishTime", time(a));
        info.addProperty("hitCount", hits.getOrDefault(id, 0));
        JsonArray codes = new JsonArray();
        JsonArray beans = new JsonArray();
        for (JsonElement code : a.getAsJsonArray("columns")) {
            codes.add(code);
            beans.add(column(code.getAsString(), columnNames.get(code.getAsString()), TOP_CATEGORY));
        }
        beans.add(column("author." + str(a, "author"), str(a, "author"), ""));
        info.add("columnCodes", codes);
        info.add("columnBeans", beans);
        JsonObject author = new JsonObject();
        author.addProperty("name", str(a, "author"));
        info.add("author", author);
        JsonObject attribute = new JsonObject();
        boolean video = isOnly(a, "video");
        attribute.addProperty("dataType", video ? "4" : "3");
        attribute.addProperty("imageUrl", "");
        if (video) {
            attribute.addProperty("videoSource", "0");
            attribute.addProperty("articleVideo", "");
            attribute.addProperty("videoDuration", str(a, "duration"));
        }
        info.add("attribute", attribute);
        return info;
    }

    private JsonObject message(JsonObject m) {
        JsonObject message = new JsonObject();
        long id = m.get("id").getAsLong();
        message.addProperty("id", id);
        message.addProperty("title", str(m, "title"));
        message.addProperty("description", str(m, "description"));
        message.addProperty("content", str(m, "content"));
        message.addProperty("link", self(PAGE + "?newsId=m" + id + "&theThird=false&source=app#/headline-news"));
        message.addProperty("publishTime", time(m));
        message.addProperty("cover", "");
        message.add("tags", m.has("tags") ? m.get("tags") : new JsonArray());
        message.addProperty("comment", str(m, "comment"));
        message.addProperty("commentFrom", str(m, "commentFrom"));
        if (m.has("video")) {
            message.addProperty("videoUrl", self("/futures.example/videos/m" + id + ".mp4"));
            message.addProperty("videoView", String.valueOf(m.get("views").getAsInt() + hits.getOrDefault("m" + id, 0)));
        }
        JsonObject creator = new JsonObject();
        creator.addProperty("nickname", str(m, "author"));
        message.add("creator", creator);
        for (JsonElement category : categories) {
            if (category.getAsJsonObject().get("id").getAsInt() == m.get("categoryId").getAsInt()) {
                JsonArray list = new JsonArray();
                list.add(category);
                message.add("categories", list);
            }
        }
        return message;
    }

    private static JsonObject column(String code, String name, String category) {
        JsonObject column = new JsonObject();
        column.addProperty("code", code);
        column.addProperty("name", name);
        column.addProperty("category", category);
        return column;
    }

    private JsonObject article(String id) {
        return articles.stream().filter(a -> str(a, "id").equals(id)).findFirst().orElse(null);
    }

    private JsonObject messageById(String id) {
        return messages.stream().filter(m -> m.get("id").getAsString().equals(id)).findFirst().orElse(null);
    }

    private long time(JsonObject item) {
        return loadedAt - item.get("minutesAgo").getAsLong() * 60000L;
    }

    private static boolean isOnly(JsonObject a, String type) {
        return type.equals(str(a, "type"));
    }

    private static boolean inColumn(JsonObject a, String code) {
        for (JsonElement c : a.getAsJsonArray("columns")) {
            if (c.getAsString().equals(code)) {
                return true;
            }
        }
        return false;
    }

    private static long startOfDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static String self(String path) {
        return "http://127.0.0.1:" + StubServer.HTTP_PORT + path;
    }

    /** The news services' answer: code 1 and the data. */
    private static Map<String, Object> result(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 1);
        result.put("data", data);
        result.put("timestamp", System.currentTimeMillis());
        return result;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("msg", message);
        return result;
    }

    private static String str(JsonElement item, String key) {
        JsonElement value = item.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject read(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(new File(StubServer.DATA_DIR, "news"), name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
