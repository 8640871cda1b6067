package com.nortevio.domain;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one setting that points the app's servers at this machine, where the stand-in servers run:
 * every base URL and page URL that DomainConfig hands out, the base URL of every Retrofit that the
 * two RetrofitBuilders build, the other URLs that the code names, and the quote socket. The code's own hosts stay in its maps; a URL keeps its host as the first path
 * segment, so https://gateway.example/news/ becomes http://127.0.0.1:18080/gateway.example/news/.
 * The port is the system property standin.port (18080 when unset); the quote socket stand-in
 * listens on the port after it.
 */
public final class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final String PORT_PROPERTY = "standin.port";
    private static final int DEFAULT_PORT = 18080;
    private static final Pattern WEB_URL = Pattern.compile("https?://([^/?#]+)(.*)", Pattern.DOTALL);
    private static final Pattern SOCKET_URL = Pattern.compile("wss?://([^/?#]+)(.*)", Pattern.DOTALL);

    private StandInServer() {
    }

    public static int httpPort() {
        return Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
    }

    public static int quotePort() {
        return httpPort() + 1;
    }

    /** The live rooms' MQTT broker (stubs/server LiveApi) listens two ports after the HTTP one. */
    public static int mqttPort() {
        return httpPort() + 2;
    }

    /** The websocket stand-in (stubs/server StockApi) listens three ports after the HTTP one. */
    public static int websocketPort() {
        return httpPort() + 3;
    }

    /**
     * An http or https URL of the code, on the stand-in server (a ws or wss URL on the websocket
     * stand-in); anything else, such as a bare page
     * path or a URL already on the stand-in server, is returned as it is. Format placeholders in
     * the URL stay as they are.
     */
    public static String url(String codeUrl) {
        Matcher socket = codeUrl == null ? null : SOCKET_URL.matcher(codeUrl);
        if (socket != null && socket.matches() && !socket.group(1).startsWith(HOST + ":")) {
            return "ws://" + HOST + ":" + websocketPort() + "/" + socket.group(1) + socket.group(2);
        }
        Matcher matcher = codeUrl == null ? null : WEB_URL.matcher(codeUrl);
        String standIn = HOST + ":" + httpPort();
        if (matcher == null || !matcher.matches() || matcher.group(1).equals(standIn)) {
            return codeUrl;
        }
        return "http://" + standIn + "/" + matcher.group(1) + matcher.group(2);
    }

    /**
     * A new map with each value through {@link #url}; it takes puts, as NameCache needs.
     */
    static <K> Map<K, String> urls(Map<K, String> codeUrls) {
        Map<K, String> urls = new HashMap<>();
        for (Map.Entry<K, String> entry : codeUrls.entrySet()) {
            urls.put(entry.getKey(), url(entry.getValue()));
        }
        return urls;
    }
}
