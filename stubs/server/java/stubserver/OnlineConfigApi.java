package stubserver;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The online config server (config-server.example), from data/config/online_config.json, read at
 * each request: the entry of the name asked, or, asked for all, every entry where the file changed
 * after the time the app sends (the maxTime of its last answer); with the file's time as maxTime.
 */
final class OnlineConfigApi {

    private static final File DATA = new File(new File(StubServer.DATA_DIR, "config"), "online_config.json");

    static void register(StubServer server) {
        server.route("GET", "/config-server.example/paramConfig/cache", OnlineConfigApi::cache);
    }

    private static StubServer.Response cache(StubServer.Request request) throws IOException {
        Map<String, String> entries = StubServer.GSON.fromJson(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8),
                new TypeToken<LinkedHashMap<String, String>>() { }.getType());
        long changed = DATA.lastModified();
        String name = request.params.get("name");
        Map<String, String> answer = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            if (name != null ? name.equals(entry.getKey()) : changed > Long.parseLong(request.param("time", "0"))) {
                answer.put(entry.getKey(), entry.getValue());
            }
        }
        answer.put("maxTime", String.valueOf(changed));
        return StubServer.Response.json(answer);
    }
}
