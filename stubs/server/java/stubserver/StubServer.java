/*
 * Runs one JDK HttpServer on the loopback address and sends every request through a single "/"
 * context to dispatch. Dispatch tries routes in the order the APIs registered them, and the first
 * match wins; a path ending in '*' matches any path with that prefix. When no route matches, the
 * reply is a 404. When a handler throws a RuntimeException, the reply is a 500 carrying the
 * exception text. start() binds the port once per class loader and returns null when the port is
 * already held. Request merges query parameters and then form-body parameters into one map, so a
 * body value replaces a query value with the same name.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend servers, which can't be had: one small program on loopback that
 * answers the HTTP endpoints the app calls (each part registers its own in {@link #registerAll})
 * from data it holds and what users post. The README's start command runs {@link #main}; tests that
 * need it call {@link #start()}.
 */
public final class StubServer {

    /** The port that the app's setting (com.nortevio.domain.StandInServer) points at. */
    public static final int HTTP_PORT = Integer.getInteger("standin.port", 18080);
    public static final File DATA_DIR = new File(System.getProperty("stub.data", "stubs/server/data"));
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer instance;

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    /** One endpoint: a method and a path (an exact path, or a prefix ending in '*'). */
    private static final class Route {
        final String method;
        final String path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }

        boolean matches(String method, String path) {
            if (!this.method.equals("*") && !this.method.equalsIgnoreCase(method)) {
                return false;
            }
            return this.path.endsWith("*") ? path.startsWith(this.path.substring(0, this.path.length() - 1))
                    : this.path.equals(path);
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private StubServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        registerAll();
    }

    /** Each part of the app adds its endpoints here. */
    private void registerAll() {
        ContractApi.register(this);
        ChartApi.register(this);
        LiveApi.register(this);
        ImApi.register(this);
        UserApi.register(this);
        StockApi.register(this);
        NewsApi.register(this);
        HomeApi.register(this);
        ContractDetailApi.register(this);
        OnlineConfigApi.register(this);
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /**
     * Starts the server once per process. Where another copy (another class loader of the same
     * process, or the start command's server) already holds the port, that one answers instead.
     */
    public static synchronized StubServer start() throws IOException {
        if (instance == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
                instance = new StubServer(server);
                server.start();
            } catch (BindException alreadyRunning) {
                return null;
            }
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        if (start() == null) {
            throw new BindException("port " + HTTP_PORT + " is taken");
        }
        System.out.println("stub server on 127.0.0.1:" + HTTP_PORT);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Response response = null;
        try {
            for (Route route : routes) {
                if (route.matches(request.method, request.path)) {
                    response = route.handler.handle(request);
                    break;
                }
            }
            if (response == null) {
                response = Response.status(404, "no stub for " + request.method + " " + request.path);
            }
        } catch (RuntimeException e) {
            response = Response.status(500, String.valueOf(e));
        }
        System.out.println("stub server: " + request.method + " " + request.path + " -> " + response.status);
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** A request: its method, path, query and form parameters, headers and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        /** The body's bytes, for uploads that carry files. */
        public final byte[] raw;
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            this.raw = readAll(exchange.getRequestBody());
            this.body = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public <T> T json(Class<T> type) {
            return GSON.fromJson(body, type);
        }
    }

    /** A response: a status, a content type and the bytes of the body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            return new Response(200, "application/json; charset=utf-8",
                    GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response status(int status, String message) {
            return new Response(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
