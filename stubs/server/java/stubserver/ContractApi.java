package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the contract and optional-list (自选) servers: the contract list (static) and the
 * recommended contracts from the files of data/contracts, and each user's groups of contracts,
 * stored per token as the app syncs, adds and deletes them. Registers the quote socket too
 * (QuoteSocketServer).
 */
public final class ContractApi {
    static final File DIR = new File(StubServer.DATA_DIR, "contracts");
    private static final String[] CONTRACT_BASES = {"/futures.example/api/tdquoteservice-prod/",
            "/futures-dev.example/api/tdquoteservice-test/", "/futures-dev.example/api/tdquoteservice-dev/"};
    private static final String[] OPTIONAL_BASES = {"/gateway.example/optional/api/1/", "/test-gateway.example/optional/api/1/"};
    /** The groups of each user (by token), in the form the app syncs them. */
    static final Map<String, JsonArray> GROUPS = new LinkedHashMap<>();

    private ContractApi() {
    }

    public static void register(StubServer server) {
        for (String base : CONTRACT_BASES) {
            server.route("GET", base + "static", request -> StubServer.Response.bytes(
                    "application/json; charset=utf-8", Files.readAllBytes(new File(DIR, "static.json").toPath())));
            server.route("GET", base + "instrument/recommend", request -> recommend());
        }
        for (String base : OPTIONAL_BASES) {
            server.route("GET", base + "group/all", ContractApi::groups);
            server.route("POST", base + "group/sync", ContractApi::sync);
            server.route("POST", base + "stock/add", ContractApi::add);
            server.route("POST", base + "stock/delete", ContractApi::delete);
        }
        QuoteSocketServer.start();
    }

    static JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8));
    }

    /** The recommended contracts that the contract list holds, with their markets. */
    private static StubServer.Response recommend() throws IOException {
        Map<String, String> markets = new LinkedHashMap<>();
        for (JsonElement market : readJson("static.json").getAsJsonObject().getAsJsonArray("data")) {
            for (JsonElement instrument : market.getAsJsonObject().getAsJsonArray("instruments")) {
                markets.put(instrument.getAsJsonObject().getAsJsonObject("staticData").get("InstrumentID").getAsString(),
                        market.getAsJsonObject().get("marketId").getAsString());
            }
        }
        List<Map<String, String>> data = new ArrayList<>();
        for (JsonElement id : readJson("recommend.json").getAsJsonArray()) {
            if (markets.containsKey(id.getAsString())) {
                Map<String, String> info = new LinkedHashMap<>();
                info.put("instrument", id.getAsString());
                info.put("marketId", markets.get(id.getAsString()));
                data.add(info);
            }
        }
        return result(1, "ok", data);
    }

    private static StubServer.Response result(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("msg", message);
        result.put("currentTime", System.currentTimeMillis());
        result.put("data", data);
        return StubServer.Response.json(result);
    }

    private static StubServer.Response noUser() {
        return result(-1, "token missing", null);
    }

    private static StubServer.Response groups(StubServer.Request request) {
        String token = request.param("token", null);
        if (token == null) {
            return noUser();
        }
        synchronized (GROUPS) {
            JsonArray groups = GROUPS.get(token);
            return result(1, "ok", groups == null ? new JsonArray() : groups);
        }
    }

    private static StubServer.Response sync(StubServer.Request request) {
        String token = request.param("token", null);
        if (token == null) {
            return noUser();
        }
        JsonArray groups = JsonParser.parseString(request.param("json", "[]")).getAsJsonArray();
        synchronized (GROUPS) {
            GROUPS.put(token, groups);
        }
        return result(1, "ok", null);
    }

    /** The named group of the user, made when missing. */
    private static JsonArray stocks(String token, String groupName) {
        JsonArray groups = GROUPS.get(token);
        if (groups == null) {
            groups = new JsonArray();
            GROUPS.put(token, groups);
        }
        for (JsonElement group : groups) {
            if (groupName.equals(group.getAsJsonObject().get("groupName").getAsString())) {
                if (!group.getAsJsonObject().has("stockList")) {
                    group.getAsJsonObject().add("stockList", new JsonArray());
                }
                return group.getAsJsonObject().getAsJsonArray("stockList");
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupName", groupName);
        group.addProperty("isDefault", 0);
        group.addProperty("isDisplay", 1);
        group.add("stockList", new JsonArray());
        groups.add(group);
        return group.getAsJsonArray("stockList");
    }

    private static void remove(JsonArray stocks, String securityNo) {
        for (int i = stocks.size() - 1; i >= 0; i--) {
            if (securityNo.equals(stocks.get(i).getAsJsonObject().get("securityNo").getAsString())) {
                stocks.remove(i);
            }
        }
    }

    /** Puts the contract first in each named group (comma-separated). */
    private static StubServer.Response add(StubServer.Request request) {
        String token = request.param("token", null);
        String securityNo = request.param("securityNo", null);
        if (token == null || securityNo == null) {
            return token == null ? noUser() : result(-1, "securityNo missing", null);
        }
        JsonObject stock = new JsonObject();
        stock.addProperty("securityNo", securityNo);
        stock.addProperty("securityMarket", request.param("securityMarket", ""));
        stock.addProperty("securityName", request.param("securityName", ""));
        synchronized (GROUPS) {
            for (String groupName : request.param("groupNames", "全部").split(",")) {
                JsonArray stocks = stocks(token, groupName);
                remove(stocks, securityNo);
                JsonArray reordered = new JsonArray();
                reordered.add(stock);
                reordered.addAll(stocks);
                while (stocks.size() > 0) {
                    stocks.remove(0);
                }
                stocks.addAll(reordered);
            }
        }
        return result(1, "ok", null);
    }

    private static StubServer.Response delete(StubServer.Request request) {
        String token = request.param("token", null);
        if (token == null) {
            return noUser();
        }
        synchronized (GROUPS) {
            JsonArray stocks = stocks(token, request.param("groupName", "全部"));
            for (JsonElement stock : JsonParser.parseString(request.param("stockList", "[]")).getAsJsonArray()) {
                remove(stocks, stock.getAsJsonObject().get("securityNo").getAsString());
            }
        }
        return result(1, "ok", null);
    }
}
