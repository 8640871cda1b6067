/*
 * Serves the live-room endpoints from one LiveApi instance that register builds and then wires to
 * each route. It does that only after the constructor has loaded live.json and numbered each
 * seeded room message, and after startBroker has started the embedded Moquette broker and
 * connected the Paho publisher. Posted messages and questions exist only in memory: a per-room
 * list whose sequenceNo runs from 1, and one global question list whose id is its position plus
 * one, so answer finds a question by index id - 1. The synchronized methods guard these two
 * collections. Messages go to the room topic and answers to the asker's topic. Every JSON reply
 * and MQTT payload passes through withMedia, which swaps "{media}" for the local /media.example
 * address.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The live rooms' server (gateway.example/minilive and the teacher profiles of gateway.example/news)
 * and its MQTT broker on loopback (port HTTP_PORT + 2). It holds the rooms, teachers, notices and
 * past videos of data/live/live.json, and the rooms' messages and the users' questions: what users
 * post is kept and published to the room's topic (minilive_{room}_{period}); a teacher's answer goes
 * to the asker's topic (minilive:script:roomNo:{room}:user:{user}). Media playlists are served from
 * data/live/media; "{media}" in the data stands for their address.
 */
final class LiveApi {
    static final int PAGE = 20;
    private static final String LIVE = "/gateway.example/minilive/api/v1/";

    private final JsonObject data;
    private final String media;
    private final Map<String, List<JsonObject>> messages = new HashMap<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final Server broker = new Server();
    private MqttClient publisher;

    private LiveApi() throws IOException {
        data = JsonParser.parseString(read(new File(StubServer.DATA_DIR, "live/live.json"))).getAsJsonObject();
        media = "http://127.0.0.1:" + StubServer.HTTP_PORT + "/media.example";
        JsonObject history = data.getAsJsonObject("messages");
        for (String room : history.keySet()) {
            for (JsonElement message : history.getAsJsonArray(room)) {
                add(room, message.getAsJsonObject());
            }
        }
    }

    static void register(StubServer server) {
        LiveApi api;
        try {
            api = new LiveApi();
            api.startBroker();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.route("GET", LIVE + "message/room/all/list/android/*", r -> api.page(r, false));
        server.route("GET", LIVE + "message/room/teacher/*", r -> api.page(r, true));
        server.route("GET", LIVE + "view/top/android/*", r -> api.page(r, true));
        server.route("POST", LIVE + "message/android/*", api::send);
        server.route("GET", LIVE + "room/android/400/getRoomByRoomNo/*", r -> api.result(1, api.room(segment(r.path, 0).replace(".json", ""))));
        server.route("GET", LIVE + "room/android/400/getRoomDetailsByRoomToken.json", r -> api.result(1, api.data.getAsJsonArray("rooms")));
        server.route("GET", LIVE + "room/android/getOnlineUser.json", r -> api.onlineUsers());
        server.route("GET", LIVE + "teacher/android/400/getTeachersByRoomId.json",
                r -> api.result(1, api.data.getAsJsonObject("teachers").get(r.param("roomNo", ""))));
        server.route("GET", LIVE + "bulletin/android/room.json", api::bulletins);
        server.route("GET", LIVE + "period/android/getPeriodPage.json", api::previousVideos);
        server.route("GET", LIVE + "room/android/aliyunLubo/video/getVideoUrlByRoomNo.json", api::recordUrl);
        server.route("GET", LIVE + "room/android/baijiayun/stream/url", r -> api.result(1,
                object("m3u8_url", api.data.getAsJsonObject("baijiayunLive").get(r.param("roomNo", "")))));
        server.route("GET", LIVE + "room/android/baijiayun/video/url", r -> api.result(1, object("play_info",
                object("high", object("url", api.data.getAsJsonObject("baijiayunVideos").get(r.param("videoId", "")))))));
        server.route("*", LIVE + "script/*", api::script);
        server.route("GET", "/gateway.example/news/api/1/android/author/detail",
                r -> api.result(1, api.data.getAsJsonObject("publishers").get(r.param("id", ""))));
        server.route("GET", "/media.example/*", api::media);
    }

    private void startBroker() throws IOException {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(StubServer.HTTP_PORT + 2));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        broker.startServer(config);
        try {
            publisher = new MqttClient("tcp://127.0.0.1:" + (StubServer.HTTP_PORT + 2), "stub-server", new MemoryPersistence());
            publisher.connect();
        } catch (MqttException e) {
            throw new IOException("can't reach the live broker", e);
        }
    }

    private void publish(String topic, String cmd, JsonElement payload) {
        JsonObject message = object("cmd", cmd);
        message.add("data", payload);
        try {
            publisher.publish(topic, withMedia(message.toString()).getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            throw new IllegalStateException("publish to " + topic, e);
        }
    }

    // rooms

    private JsonObject room(String roomId) {
        for (JsonElement room : data.getAsJsonArray("rooms")) {
            if (room.getAsJsonObject().get("roomId").getAsString().equals(roomId)) {
                return room.getAsJsonObject();
            }
        }
        return null;
    }

    private String teacherNo(String user) {
        JsonElement teacher = data.getAsJsonObject("teacherAccounts").get(user);
        return teacher == null ? null : teacher.getAsString();
    }

    private StubServer.Response onlineUsers() {
        return result(1, object("web", broker.listConnectedClients().size()));
    }

    // messages

    private synchronized JsonObject add(String room, JsonObject message) {
        List<JsonObject> list = messages.computeIfAbsent(room, k -> new ArrayList<>());
        message.addProperty("sequenceNo", list.size() + 1);
        list.add(message);
        return message;
    }

    /** Up to PAGE messages before the given sequence number, oldest first; teachers' only where asked. */
    private synchronized StubServer.Response page(StubServer.Request request, boolean teacherOnly) {
        String room = segment(request.path, 1);
        long before = Long.parseLong(request.param("sequenceNo", String.valueOf(Long.MAX_VALUE)));
        List<JsonObject> page = new ArrayList<>();
        List<JsonObject> all = messages.getOrDefault(room, new ArrayList<>());
        for (int i = all.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            JsonObject message = all.get(i);
            if (message.get("sequenceNo").getAsLong() < before && (!teacherOnly || message.get("userType").getAsInt() == 1)) {
                page.add(0, message);
            }
        }
        JsonObject result = object("code", 1);
        result.add("list", StubServer.GSON.toJsonTree(page));
        return json(result);
    }

    /** A message posted by a user (the token field carries their user name), kept and published to the room. */
    private StubServer.Response send(StubServer.Request request) {
        String roomId = segment(request.path, 1);
        JsonObject room = room(roomId);
        String user = request.param("token", "");
        String text = request.param("message", "");
        if (room == null || user.isEmpty() || text.trim().isEmpty()) {
            return result(room == null ? 404 : 401, room == null ? "没有这个直播间" : "请先登录");
        }
        JsonObject message = object("messageType", "text");
        message.addProperty("content", text);
        message.addProperty("createUser", user);
        String nickname = UserApi.nickname(user);
        message.addProperty("userName", nickname == null ? user : nickname);
        message.addProperty("userType", teacherNo(user) == null ? 0 : 1);
        message.addProperty("time", System.currentTimeMillis());
        add(roomId, message);
        publish("minilive_" + roomId + "_" + room.get("periodNo").getAsString(), "message", message);
        return result(0, "ok");
    }

    private StubServer.Response bulletins(StubServer.Request request) {
        long before = Long.parseLong(request.param("createTime", String.valueOf(Long.MAX_VALUE)));
        JsonArray out = new JsonArray();
        JsonElement all = data.getAsJsonObject("bulletins").get(request.param("roomNo", ""));
        if (all != null) {
            for (JsonElement bulletin : all.getAsJsonArray()) {
                if (bulletin.getAsJsonObject().get("createTime").getAsLong() <= before) {
                    out.add(bulletin);
                }
            }
        }
        return result(1, out);
    }

    // past periods

    private JsonArray previous(String roomId) {
        JsonElement list = data.getAsJsonObject("previous").get(roomId);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    /** A page of the room's past periods, newest first; with hasVideo only those that left a video. */
    private StubServer.Response previousVideos(StubServer.Request request) {
        int pageNo = Integer.parseInt(request.param("pageNo", "1"));
        int pageSize = Integer.parseInt(request.param("pageSize", "30"));
        boolean hasVideo = Boolean.parseBoolean(request.param("hasVideo", "false"));
        JsonArray out = new JsonArray();
        int index = 0;
        for (JsonElement period : previous(request.param("roomNo", ""))) {
            if (hasVideo && period.getAsJsonObject().get("video").getAsString().isEmpty()) {
                continue;
            }
            if (index >= (pageNo - 1) * pageSize && index < pageNo * pageSize) {
                out.add(period);
            }
            index++;
        }
        return result(1, out);
    }

    private StubServer.Response recordUrl(StubServer.Request request) {
        for (JsonElement period : previous(request.param("roomNo", ""))) {
            if (period.getAsJsonObject().get("periodNo").getAsString().equals(request.param("periodNo", ""))) {
                return result(1, object("url", period.getAsJsonObject().get("video")));
            }
        }
        return result(404, "没有这期回放");
    }

    // questions

    private int askLimit() {
        return data.get("askLimit").getAsInt();
    }

    private synchronized int asked(String room, String user) {
        int count = 0;
        for (JsonObject question : questions) {
            if (question.get("roomNo").getAsString().equals(room) && question.get("userName").getAsString().equals(user)) {
                count++;
            }
        }
        return count;
    }

    /** script/{channel}/...: the user's questions, how many they may still ask, asking and answering. */
    private StubServer.Response script(StubServer.Request request) {
        String call = segment(request.path, 0);
        boolean post = request.method.equals("POST");
        if (!post && call.equals("userscript.json")) {
            return questionList(request);
        } else if (!post && call.equals("getAskCount.json")) {
            return result(1, askLimit() - asked(request.param("roomNo", ""), request.param("token", "")));
        } else if (post && call.equals("sendscript.json")) {
            return ask(request);
        } else if (post && call.equals("answer.json")) {
            return answer(request);
        }
        return StubServer.Response.status(404, "no stub for " + request.method + " " + request.path);
    }

    /** The user's questions in the room, PAGE at a time below the scriptId cursor, oldest of the page first. */
    private synchronized StubServer.Response questionList(StubServer.Request request) {
        String room = request.param("roomNo", "");
        String user = request.param("userName", "");
        long before = Long.parseLong(request.param("scriptId", String.valueOf(Long.MAX_VALUE)));
        List<JsonObject> page = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            JsonObject question = questions.get(i);
            if (question.get("roomNo").getAsString().equals(room) && question.get("userName").getAsString().equals(user)
                    && question.get("id").getAsLong() < before) {
                page.add(0, question);
            }
        }
        return result(1, StubServer.GSON.toJsonTree(page));
    }

    /** Code -2 without a user, 0 once the period's questions are used up, 1 when asked. */
    private synchronized StubServer.Response ask(StubServer.Request request) {
        String room = request.param("roomNo", "");
        String user = request.param("userName", "");
        String text = request.param("question", "").trim();
        if (user.isEmpty()) {
            return result(-2, "请先登录");
        }
        if (text.isEmpty()) {
            return result(2, "请输入问题");
        }
        if (asked(room, user) >= askLimit()) {
            return result(0, "本期提问次数已用完");
        }
        JsonObject question = object("id", questions.size() + 1);
        question.addProperty("roomNo", room);
        question.addProperty("periodNo", request.param("periodNo", ""));
        question.addProperty("userName", user);
        question.addProperty("question", text);
        question.addProperty("status", 0);
        question.addProperty("askTime", System.currentTimeMillis());
        questions.add(question);
        return result(1, "提问成功");
    }

    /** A teacher of the room answers a question; the asker hears of it on their topic. */
    private synchronized StubServer.Response answer(StubServer.Request request) {
        String teacherNo = teacherNo(request.param("token", ""));
        int id = Integer.parseInt(request.param("id", "0"));
        if (teacherNo == null || id < 1 || id > questions.size()) {
            return result(teacherNo == null ? 401 : 404, teacherNo == null ? "只有老师能回答" : "没有这个问题");
        }
        JsonObject question = questions.get(id - 1);
        JsonObject publisher = data.getAsJsonObject("publishers").getAsJsonObject(teacherNo);
        question.addProperty("status", 1);
        question.addProperty("answer", request.param("answer", ""));
        question.addProperty("answerTime", System.currentTimeMillis());
        question.addProperty("teacherName", teacherNo);
        question.add("teacherRealName", publisher.get("realName"));
        question.add("teacherPhoto", publisher.get("logo"));
        publish("minilive:script:roomNo:" + question.get("roomNo").getAsString() + ":user:" + question.get("userName").getAsString(),
                "script", question);
        return result(1, "ok");
    }

    // media

    private StubServer.Response media(StubServer.Request request) throws IOException {
        File file = new File(new File(StubServer.DATA_DIR, "live/media"), request.path.substring("/media.example/".length()));
        if (!file.isFile() || request.path.contains("..")) {
            return StubServer.Response.status(404, "no media " + request.path);
        }
        return StubServer.Response.bytes("application/vnd.apple.mpegurl", Files.readAllBytes(file.toPath()));
    }

    // answers

    private StubServer.Response result(int code, Object data) {
        JsonObject result = object("code", code);
        if (data instanceof String) {
            result.addProperty("message", (String) data);
        } else {
            result.add("data", data instanceof JsonElement ? (JsonElement) data : StubServer.GSON.toJsonTree(data));
        }
        result.addProperty("timestamp", System.currentTimeMillis());
        return json(result);
    }

    private StubServer.Response json(JsonObject value) {
        return StubServer.Response.bytes("application/json; charset=utf-8", withMedia(value.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private String withMedia(String json) {
        return json.replace("{media}", media);
    }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        object.add(key, value instanceof JsonElement ? (JsonElement) value : StubServer.GSON.toJsonTree(value));
        return object;
    }

    /** A segment of the path counted from its end (0 the last): 1 is the room of .../android/{room}/down.json. */
    private static String segment(String path, int fromEnd) {
        String[] parts = path.split("/");
        return parts[parts.length - 1 - fromEnd];
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
