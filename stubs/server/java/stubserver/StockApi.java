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
 * the HTTP port + 2 (com.nortevio.domain.StandInServer.websocketPort): a client sends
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
        socketServer = new QuoteSocketServer(StubServer.HTTP_PORT + 2);
        socketServer.setReuseAddr(true);
        socketServer.start();
    }

    /** The websocket stand-in, e.g. for a test that drops its connections. */
    public static QuoteSocketServer socketServer() {
        return socketServer;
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
        /** Minutes of the last day open so far (the live market). */
        volatile int live = 120;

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
