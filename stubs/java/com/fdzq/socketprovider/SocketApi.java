// Stand-in for the fdzq quote SDK's socket requests (the SDK and its quote socket can't be had).
// It asks the stand-in server's fdzq feed (host socket.fdzq.example) over HTTP: a page of ticks,
// the ticks after an id, and the order book; a subscription asks again every second and hands on
// what is new.
package com.fdzq.socketprovider;

import com.fdzq.data.Mmp;
import com.fdzq.data.Stock;
import com.fdzq.data.Tick;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevio.domain.StandInServer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SocketApi {
    static final String SERVER = "https://socket.fdzq.example/";
    private static final long PUSH_INTERVAL_MS = 1000;
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Type TICKS = new TypeToken<List<Tick>>() {
    }.getType();
    private static final ScheduledExecutorService WORKER = Executors.newScheduledThreadPool(2, r -> {
        Thread thread = new Thread(r, "fdzq-socket");
        thread.setDaemon(true);
        return thread;
    });

    /** One page of the day's ticks before endId (the latest page for 0), oldest first. */
    public static SocketSubscription requestTickHistory(final Stock stock, final long endId, final SocketCallback<List<Tick>> callback) {
        final SocketSubscription subscription = new SocketSubscription();
        subscription.setTask(WORKER.submit(() -> {
            try {
                List<Tick> ticks = GSON.fromJson(get("tick/history?code=" + code(stock) + "&endId=" + endId), TICKS);
                if (!subscription.isUnsubscribed()) {
                    callback.deliver(ticks);
                }
            } catch (IOException | RuntimeException e) {
                if (!subscription.isUnsubscribed()) {
                    callback.fail();
                }
            }
        }));
        return subscription;
    }

    /** The ticks after startId as they come, oldest first, until unsubscribed. */
    public static SocketSubscription requestTick(final Stock stock, final long startId, final SocketCallback<List<Tick>> callback) {
        final SocketSubscription subscription = new SocketSubscription();
        final long[] last = {startId};
        subscription.setTask(WORKER.scheduleWithFixedDelay(() -> {
            try {
                List<Tick> ticks = GSON.fromJson(get("tick/after?code=" + code(stock) + "&startId=" + last[0]), TICKS);
                if (ticks != null && !ticks.isEmpty() && !subscription.isUnsubscribed()) {
                    last[0] = ticks.get(ticks.size() - 1).id;
                    callback.deliver(new ArrayList<>(ticks));
                }
            } catch (IOException | RuntimeException e) {
                // the next push tries again
            }
        }, 0, PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS));
        return subscription;
    }

    /** The order book now, and with subscribe each time it changes, until unsubscribed. */
    public static SocketSubscription requestMMP(final Stock stock, final boolean subscribe, final SocketCallback<Mmp> callback) {
        final SocketSubscription subscription = new SocketSubscription();
        final String[] last = {null};
        Runnable ask = () -> {
            try {
                String json = get("mmp?code=" + code(stock));
                if (!json.equals(last[0]) && !subscription.isUnsubscribed()) {
                    last[0] = json;
                    callback.deliver(GSON.fromJson(json, Mmp.class));
                }
            } catch (IOException | RuntimeException e) {
                if (!subscribe && !subscription.isUnsubscribed()) {
                    callback.fail();
                }
            }
        };
        subscription.setTask(subscribe ? WORKER.scheduleWithFixedDelay(ask, 0, PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS)
                : WORKER.submit(ask));
        return subscription;
    }

    private static String code(Stock stock) {
        return stock.getMarketCode().toLowerCase();
    }

    private static String get(String path) throws IOException {
        Request request = new Request.Builder().url(StandInServer.url(SERVER + path)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }
}
