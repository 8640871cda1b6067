package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The IM servers: the IM cloud that the IM client logs in to and takes its messages from
 * (easemob.example: login, the joined groups, the messages after a sequence number, posting a
 * message, the files of attachments), the app's IM server (the user's IM account, made on first
 * ask with the welcome messages that wait for it; the conversation list; a chat's or group's
 * history, paged by time; a group's state) and the official accounts' columns of the news server
 * (the columns with their latest article and the user's read state; a column's articles, paged).
 * Service accounts, groups, the groups' history and the welcome messages come from
 * data/im/im.json, the columns from data/im/columns.json; times there are minutes before the
 * server's start. The app's token names its user through the user server's token login.
 */
final class ImApi {
    private static final String CLOUD = "/easemob.example/";
    private static final String[] IM = {"/gateway.example/im/", "/test-gateway.example/im/"};
    private static final String[] NEWS = {"/gateway.example/news/", "/test-gateway.example/news/"};
    private static final String USER_BY_TOKEN = "/gateway.example/user/api/1/user/android/token/login?token=";
    private static final String ME = "$user";

    private final File dir = new File(StubServer.DATA_DIR, "im");
    private final long started = System.currentTimeMillis();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final JsonArray welcome;
    private final JsonArray columns;
    /** The time each user (by user id) last opened each column. */
    private final Map<String, Map<String, Long>> columnsRead = new HashMap<>();
    private long seq;

    /** An IM account: a service account of the data, or a user's, made on first ask. */
    private static final class Account {
        String name;
        String password;
        String nickname;
        String avatar = "";
        boolean enabled = true;
        /** The last sequence number the client took. */
        long delivered;
    }

    private static final class Group {
        String id;
        String name;
        String avatar;
        int mute;
        boolean autoJoin;
        /** Member to the sequence number at which they joined (they get the messages after it). */
        final Map<String, Long> members = new LinkedHashMap<>();
    }

    /** A message: the cloud's form is {@link #cloud}, the app server's {@link #history}. */
    private static final class Message {
        long seq;
        String msgId;
        String from;
        String to;
        String chatType;
        long timestamp;
        String type;
        JsonObject body;
        JsonObject ext;
    }

    private ImApi() throws IOException {
        JsonObject data = read("im.json").getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject json = element.getAsJsonObject();
            Account account = new Account();
            account.name = json.get("account").getAsString();
            account.password = json.get("password").getAsString();
            account.nickname = json.get("nickname").getAsString();
            accounts.put(account.name, account);
        }
        for (JsonElement element : data.getAsJsonArray("groups")) {
            JsonObject json = element.getAsJsonObject();
            Group group = new Group();
            group.id = json.get("groupId").getAsString();
            group.name = json.get("groupName").getAsString();
            group.avatar = json.get("avatar").getAsString();
            group.mute = json.get("mute").getAsInt();
            group.autoJoin = json.get("autoJoin").getAsBoolean();
            for (JsonElement member : json.getAsJsonArray("members")) {
                group.members.put(member.getAsString(), 0L);
            }
            groups.put(group.id, group);
        }
        for (JsonElement element : data.getAsJsonArray("history")) {
            add(element.getAsJsonObject(), null);
        }
        welcome = data.getAsJsonArray("welcome");
        columns = read("columns.json").getAsJsonArray();
    }

    static void register(StubServer server) {
        ImApi api;
        try {
            api = new ImApi();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.route("POST", CLOUD + "login", api::login);
        server.route("GET", CLOUD + "groups", api::joinedGroups);
        server.route("GET", CLOUD + "sync", api::sync);
        server.route("POST", CLOUD + "messages", api::post);
        server.route("GET", CLOUD + "files/*", api::file);
        for (String base : IM) {
            server.route("GET", base + "api/1/accounts/enterprise", api::enterpriseAccount);
            server.route("GET", base + "api/1/messages/init", api::init);
            server.route("GET", base + "api/1/chats", api::chats);
            server.route("GET", base + "api/1/messages", request -> api.history(request, false));
            server.route("GET", base + "api/1/messages/group", request -> api.history(request, true));
            server.route("GET", base + "api/1/groups", api::groupState);
        }
        for (String base : NEWS) {
            server.route("GET", base + "api/1/android/subject/applicationList", api::applicationList);
            server.route("GET", base + "api/1/android/subject/columnNewsList", api::columnNews);
        }
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    private long minutesAgo(JsonObject json) {
        return started - json.get("minutesAgo").getAsLong() * 60_000;
    }

    // The IM cloud

    private synchronized StubServer.Response login(StubServer.Request request) {
        Account account = accounts.get(request.param("username", ""));
        JsonObject reply = new JsonObject();
        if (account == null || !account.password.equals(request.param("password", ""))) {
            reply.addProperty("ok", false);
            reply.addProperty("code", account == null ? 204 : 202);
            reply.addProperty("error", account == null ? "user not found" : "invalid password");
        } else if (!account.enabled) {
            reply.addProperty("ok", false);
            reply.addProperty("code", 305);
            reply.addProperty("error", "user banned");
        } else {
            String token = UUID.randomUUID().toString();
            byToken.put(token, account);
            reply.addProperty("ok", true);
            reply.addProperty("token", token);
        }
        return StubServer.Response.json(reply);
    }

    private Account cloudAccount(StubServer.Request request) {
        String authorization = request.header("Authorization");
        return authorization == null ? null : byToken.get(authorization.replace("Bearer ", ""));
    }

    private synchronized StubServer.Response joinedGroups(StubServer.Request request) {
        Account account = cloudAccount(request);
        if (account == null) {
            return StubServer.Response.status(401, "not logged in");
        }
        JsonArray joined = new JsonArray();
        for (Group group : groups.values()) {
            if (group.members.containsKey(account.name)) {
                joined.add(groupJson(group));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("groups", joined);
        return StubServer.Response.json(reply);
    }

    /**
     * The messages for the account after the given sequence number and after those it took
     * before (a new session asks from 0 and gets what waited): to it, and to its groups from
     * others, since it joined.
     */
    private synchronized StubServer.Response sync(StubServer.Request request) {
        Account account = cloudAccount(request);
        if (account == null) {
            return StubServer.Response.status(401, "not logged in");
        }
        long since = Math.max(Long.parseLong(request.param("since", "0")), account.delivered);
        account.delivered = since;
        JsonArray out = new JsonArray();
        for (Message message : messages) {
            if (message.seq > since && receives(account.name, message)) {
                out.add(cloud(message));
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("seq", seq);
        reply.add("messages", out);
        return StubServer.Response.json(reply);
    }

    private boolean receives(String account, Message message) {
        if ("chat".equals(message.chatType)) {
            return account.equals(message.to);
        }
        Group group = groups.get(message.to);
        Long joined = group == null ? null : group.members.get(account);
        return joined != null && message.seq > joined && !account.equals(message.from);
    }

    /** A message from the logged-in account: JSON {to, chatType, type, body, ext}. */
    private synchronized StubServer.Response post(StubServer.Request request) {
        Account account = cloudAccount(request);
        if (account == null) {
            return StubServer.Response.status(401, "not logged in");
        }
        JsonObject json = request.json(JsonObject.class);
        String to = json.get("to").getAsString();
        boolean group = "groupchat".equals(json.get("chatType").getAsString());
        if (group ? !groups.containsKey(to) || !groups.get(to).members.containsKey(account.name) : !accounts.containsKey(to)) {
            return StubServer.Response.status(403, "no such chat: " + to);
        }
        json.addProperty("from", account.name);
        Message message = add(json, null);
        JsonObject reply = new JsonObject();
        reply.addProperty("msgId", message.msgId);
        return StubServer.Response.json(reply);
    }

    private StubServer.Response file(StubServer.Request request) throws IOException {
        File file = new File(new File(dir, "files"), new File(request.path).getName());
        if (!file.isFile()) {
            return StubServer.Response.status(404, "no file " + file.getName());
        }
        String name = file.getName();
        return StubServer.Response.bytes(name.endsWith(".txt") ? "text/plain; charset=utf-8"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    /**
     * Stores a message of the data or a post ({from, to, chatType, type, body, ext}, "$user" for
     * the new user), with the sender's and receiver's info in its ext.
     */
    private Message add(JsonObject json, String user) {
        Message message = new Message();
        message.seq = ++seq;
        message.msgId = UUID.randomUUID().toString();
        message.from = json.get("from").getAsString().replace(ME, String.valueOf(user));
        message.to = json.get("to").getAsString().replace(ME, String.valueOf(user));
        message.chatType = json.get("chatType").getAsString();
        message.timestamp = json.has("minutesAgo") ? minutesAgo(json) : System.currentTimeMillis();
        message.type = json.get("type").getAsString();
        message.body = json.has("body") ? json.getAsJsonObject("body") : new JsonObject();
        message.ext = json.has("ext") ? json.getAsJsonObject("ext").deepCopy() : new JsonObject();
        message.ext.addProperty("type", message.type);
        message.ext.addProperty("fromInfo", userInfo(accounts.get(message.from)).toString());
        JsonObject toInfo = new JsonObject();
        Group group = groups.get(message.to);
        if (group != null) {
            toInfo.addProperty("userName", group.name);
            toInfo.addProperty("nickname", group.name);
            toInfo.addProperty("avatar", group.avatar);
        } else {
            toInfo = userInfo(accounts.get(message.to));
        }
        message.ext.addProperty("toInfo", toInfo.toString());
        messages.add(message);
        return message;
    }

    private static JsonObject userInfo(Account account) {
        JsonObject info = new JsonObject();
        if (account != null) {
            info.addProperty("userName", account.name);
            info.addProperty("nickname", account.nickname);
            info.addProperty("avatar", account.avatar);
        }
        return info;
    }

    private static JsonObject cloud(Message message) {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", message.msgId);
        json.addProperty("from", message.from);
        json.addProperty("to", message.to);
        json.addProperty("chatType", message.chatType);
        json.addProperty("timestamp", message.timestamp);
        json.addProperty("type", message.type);
        json.add("body", message.body);
        json.add("ext", message.ext);
        return json;
    }

    // The app's IM server

    /** The user (id, nickname, headImage) of the app's token, from the user server; null if none. */
    private static JsonObject user(String token) throws IOException {
        if (token == null || token.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.HTTP_PORT
                + USER_BY_TOKEN + URLEncoder.encode(token, "UTF-8")).openConnection();
        try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream() : null) {
            if (in == null) {
                return null;
            }
            JsonObject reply = JsonParser.parseString(new String(StubServer.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.get("code").getAsInt() == 1 ? reply.getAsJsonObject("data") : null;
        } finally {
            connection.disconnect();
        }
    }

    /** The IM account of the request's user (token header); made, with its welcome, on first ask. */
    private Account imAccount(StubServer.Request request) throws IOException {
        JsonObject user = user(request.header("token"));
        if (user == null) {
            return null;
        }
        synchronized (this) {
            String name = "td" + user.get("id").getAsString();
            Account account = accounts.get(name);
            boolean made = account == null;
            if (made) {
                account = new Account();
                account.name = name;
                account.password = UUID.randomUUID().toString();
                account.delivered = seq;
                accounts.put(name, account);
            }
            account.nickname = user.has("nickname") && !user.get("nickname").isJsonNull() ? user.get("nickname").getAsString() : name;
            account.avatar = user.has("headImage") && !user.get("headImage").isJsonNull() ? user.get("headImage").getAsString() : "";
            if (made) {
                for (Group group : groups.values()) {
                    if (group.autoJoin) {
                        group.members.put(name, seq);
                    }
                }
                for (JsonElement message : welcome) {
                    add(message.getAsJsonObject(), name);
                }
            }
            return account;
        }
    }

    private static StubServer.Response result(int code, String message, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", message);
        result.add("data", data);
        return StubServer.Response.json(result);
    }

    private static StubServer.Response noUser() {
        return result(-1, "token invalid", null);
    }

    private StubServer.Response enterpriseAccount(StubServer.Request request) throws IOException {
        Account account = imAccount(request);
        if (account == null) {
            return noUser();
        }
        JsonObject data = new JsonObject();
        data.addProperty("account", account.name);
        data.addProperty("password", account.password);
        data.addProperty("enabled", account.enabled);
        return result(0, "", data);
    }

    /** The number of the user's conversations. */
    private StubServer.Response init(StubServer.Request request) throws IOException {
        Account account = imAccount(request);
        if (account == null) {
            return noUser();
        }
        JsonObject data = new JsonObject();
        synchronized (this) {
            data.addProperty("conversations", conversations(account.name, "chat,groupchat").size());
        }
        return result(0, "", data);
    }

    private StubServer.Response chats(StubServer.Request request) throws IOException {
        Account account = imAccount(request);
        if (account == null) {
            return noUser();
        }
        synchronized (this) {
            JsonArray data = new JsonArray();
            conversations(account.name, request.param("chatType", "chat,groupchat")).forEach(data::add);
            return result(0, "", data);
        }
    }

    /**
     * The account's conversations of the chat types asked for, newest first: each peer it
     * exchanged messages with and each group it is in (with no message yet, its join time).
     */
    private List<JsonObject> conversations(String account, String chatTypes) {
        Map<String, Message> last = new LinkedHashMap<>();
        for (Message message : messages) {
            if ("chat".equals(message.chatType) && (account.equals(message.to) || account.equals(message.from))) {
                last.put(account.equals(message.from) ? message.to : message.from, message);
            } else if (groups.containsKey(message.to) && groups.get(message.to).members.containsKey(account)) {
                last.put(message.to, message);
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(account) && chatTypes.contains("groupchat")) {
                JsonObject conversation = groupJson(group);
                conversation.addProperty("chatType", "groupchat");
                conversation.addProperty("to", group.id);
                conversation.addProperty("isMember", 1);
                conversation.addProperty("memberMute", 0);
                conversation.addProperty("timestamp", started);
                out.add(withLast(conversation, last.get(group.id), account));
            }
        }
        for (Map.Entry<String, Message> entry : last.entrySet()) {
            if (!groups.containsKey(entry.getKey()) && chatTypes.contains("chat")) {
                JsonObject conversation = new JsonObject();
                conversation.addProperty("chatType", "chat");
                conversation.addProperty("to", entry.getKey());
                out.add(withLast(conversation, entry.getValue(), account));
            }
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> c.get("timestamp").getAsLong()).reversed());
        return out;
    }

    private static JsonObject withLast(JsonObject conversation, Message message, String account) {
        if (message != null) {
            conversation.addProperty("msgId", message.msgId);
            conversation.addProperty("direction", account.equals(message.from) ? "send" : "receive");
            conversation.addProperty("timestamp", message.timestamp);
            conversation.add("message", payload(message));
        }
        return conversation;
    }

    private JsonObject groupJson(Group group) {
        JsonObject json = new JsonObject();
        json.addProperty("groupId", group.id);
        json.addProperty("groupName", group.name);
        json.addProperty("avatar", group.avatar);
        json.addProperty("memberCount", group.members.size());
        json.addProperty("mute", group.mute);
        return json;
    }

    /** The content as the app's ChatMessage: type, action, bodies and ext. */
    private static JsonObject payload(Message message) {
        JsonObject ext = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : message.ext.entrySet()) {
            ext.add(entry.getKey(), entry.getValue());
        }
        ext.add("fromUserInfo", message.ext.get("fromInfo"));
        ext.add("toUserInfo", message.ext.get("toInfo"));
        if (message.body.has("url")) {
            ext.add("url", message.body.get("url"));
            ext.add("fileName", message.body.has("filename") ? message.body.get("filename") : message.body.get("url"));
        }
        if (message.body.has("size")) {
            ext.add("size", message.body.get("size"));
        }
        if (message.body.has("length")) {
            ext.add("duration", message.body.get("length"));
        }
        JsonArray bodies = new JsonArray();
        bodies.add(message.body);
        JsonObject payload = new JsonObject();
        payload.addProperty("type", message.type);
        payload.add("action", message.ext.get("action"));
        payload.add("bodies", bodies);
        payload.add("ext", ext);
        return payload;
    }

    /**
     * A page of a chat's (to) or a group's (groupId) history, newest first: up to limit messages
     * before timestamp (0 or none: the newest).
     */
    private StubServer.Response history(StubServer.Request request, boolean group) throws IOException {
        Account account = imAccount(request);
        if (account == null) {
            return noUser();
        }
        String other = request.param(group ? "groupId" : "to", "");
        long before = Long.parseLong(request.param("timestamp", "0"));
        int limit = Integer.parseInt(request.param("limit", "20"));
        synchronized (this) {
            if (group && (!groups.containsKey(other) || !groups.get(other).members.containsKey(account.name))) {
                return result(-1, "not in group " + other, null);
            }
            List<Message> page = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
                Message message = messages.get(i);
                boolean ours = group ? other.equals(message.to)
                        : "chat".equals(message.chatType) && (account.name.equals(message.from) && other.equals(message.to)
                        || other.equals(message.from) && account.name.equals(message.to));
                if (ours && (before <= 0 || message.timestamp < before)) {
                    page.add(message);
                }
            }
            JsonArray data = new JsonArray();
            for (Message message : page) {
                JsonObject json = new JsonObject();
                json.addProperty("msgId", message.msgId);
                json.addProperty("timestamp", message.timestamp);
                json.addProperty("chatType", message.chatType);
                json.addProperty("to", other);
                json.addProperty("direction", account.name.equals(message.from) ? "send" : "receive");
                json.add("payload", payload(message));
                data.add(json);
            }
            return result(0, "", data);
        }
    }

    private synchronized StubServer.Response groupState(StubServer.Request request) {
        Group group = groups.get(request.param("groupId", ""));
        if (group == null) {
            return result(-1, "no such group", null);
        }
        JsonObject data = new JsonObject();
        data.add("group", groupJson(group));
        if (Boolean.parseBoolean(request.param("withMember", "false"))) {
            JsonArray members = new JsonArray();
            group.members.keySet().forEach(members::add);
            data.add("members", members);
        }
        return result(0, "", data);
    }

    // The official accounts (news server)

    private long latest(JsonObject column) {
        long latest = 0;
        for (JsonElement article : column.getAsJsonArray("articles")) {
            latest = Math.max(latest, minutesAgo(article.getAsJsonObject()));
        }
        return latest;
    }

    /** The columns under subjectCode, each with its latest article and whether the user read it. */
    private StubServer.Response applicationList(StubServer.Request request) throws IOException {
        JsonObject user = user(request.param("token", null));
        String subject = request.param("subjectCode", "");
        JsonArray data = new JsonArray();
        synchronized (this) {
            Map<String, Long> read = user == null ? new HashMap<>()
                    : columnsRead.getOrDefault(user.get("id").getAsString(), new HashMap<>());
            for (JsonElement element : columns) {
                JsonObject column = element.getAsJsonObject();
                if (!column.get("colCode").getAsString().startsWith(subject)) {
                    continue;
                }
                JsonObject info = article(column, newest(column));
                info.addProperty("image", column.get("image").getAsString());
                info.addProperty("noRead", read.getOrDefault(column.get("colCode").getAsString(), 0L) >= latest(column) ? "1" : "0");
                data.add(info);
            }
        }
        return newsResult(data);
    }

    private JsonObject newest(JsonObject column) {
        JsonObject newest = null;
        for (JsonElement article : column.getAsJsonArray("articles")) {
            if (newest == null || minutesAgo(article.getAsJsonObject()) > minutesAgo(newest)) {
                newest = article.getAsJsonObject();
            }
        }
        return newest;
    }

    private JsonObject article(JsonObject column, JsonObject article) {
        JsonObject info = new JsonObject();
        info.addProperty("colCode", column.get("colCode").getAsString());
        info.addProperty("colName", column.get("colName").getAsString());
        info.addProperty("title", article == null ? "" : article.get("title").getAsString());
        info.addProperty("backImage", article == null ? "" : article.get("backImage").getAsString());
        info.addProperty("showTime", String.valueOf(article == null ? started : minutesAgo(article)));
        return info;
    }

    /**
     * A column's articles, newest first: up to limit before sortTimestamp (none: the newest, and
     * the user has then read the column).
     */
    private StubServer.Response columnNews(StubServer.Request request) throws IOException {
        JsonObject user = user(request.param("token", null));
        String code = request.param("columnCode", "");
        String cursor = request.param("sortTimestamp", "");
        long before = cursor.isEmpty() ? Long.MAX_VALUE : Long.parseLong(cursor);
        int limit = Integer.parseInt(request.param("limit", "20"));
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (JsonElement element : columns) {
                JsonObject column = element.getAsJsonObject();
                if (!column.get("colCode").getAsString().equals(code)) {
                    continue;
                }
                List<JsonObject> articles = new ArrayList<>();
                column.getAsJsonArray("articles").forEach(article -> articles.add(article.getAsJsonObject()));
                articles.sort(Comparator.comparingLong(this::minutesAgo).reversed());
                for (JsonObject article : articles) {
                    if (minutesAgo(article) < before && data.size() < limit) {
                        data.add(article(column, article));
                    }
                }
                if (user != null && cursor.isEmpty()) {
                    columnsRead.computeIfAbsent(user.get("id").getAsString(), id -> new HashMap<>())
                            .put(code, System.currentTimeMillis());
                }
            }
        }
        return newsResult(data);
    }

    private static StubServer.Response newsResult(JsonArray data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 1);
        result.addProperty("msg", "");
        result.add("data", data);
        return StubServer.Response.json(result);
    }
}
