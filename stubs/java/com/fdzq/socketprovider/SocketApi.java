// Stand-in for the fdzq quote SDK's socket requests (the SDK and its quote socket can't be had).
// It asks the stand-in server's fdzq feed (host socket.fdzq.example) over HTTP: a page of ticks,
// the ticks after an id, the order book, the realtime quote and statistics of a stock, its
// minutes and its K-lines; a subscription asks again every second and hands on what is new, the
// quotation pushes through SocketConnection's listeners.
package com.fdzq.socketprovider;

import com.fdzq.app.stock.protobuf.MsgIDProto;
import com.fdzq.app.stock.protobuf.quote.KlineOuterClass;
import com.fdzq.app.stock.protobuf.quote.Service;
import com.fdzq.data.DynaQuotation;
import com.fdzq.data.FdzqQuotation;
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
        return ask(subscription, subscribe, callback, () -> {
            String json = get("mmp?code=" + code(stock));
            if (!json.equals(last[0]) && !subscription.isUnsubscribed()) {
                last[0] = json;
                callback.deliver(GSON.fromJson(json, Mmp.class));
            }
        });
    }

    /** The realtime quote (each time it changes) and the day's statistics of a stock, pushed to the listeners. */
    public static SocketCombineSubscription subscribeStock(final Stock stock) {
        final SocketCombineSubscription subscription = new SocketCombineSubscription();
        final String[] last = {null};
        SocketSubscription dyna = new SocketSubscription();
        dyna.setTask(WORKER.scheduleWithFixedDelay(() -> {
            try {
                if (last[0] == null) {
                    Stock.Statistics statistics = GSON.fromJson(get("statistics?code=" + code(stock)), Stock.Statistics.class);
                    SocketConnection.getInstance().push(stock, MsgIDProto.EnumMsgID.Msg_Quotation_RspStatistics, statistics, null);
                }
                String json = get("dyna?code=" + code(stock));
                if (!json.equals(last[0]) && !subscription.isUnsubscribed()) {
                    last[0] = json;
                    SocketConnection.getInstance().push(stock, MsgIDProto.EnumMsgID.Msg_Quotation_RspDyna,
                            GSON.fromJson(json, DynaQuotation.class), null);
                }
            } catch (IOException | RuntimeException e) {
                // the next push tries again
            }
        }, 0, PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS));
        subscription.add(dyna);
        return subscription;
    }

    /** The day's minutes, then with subscribe each new or changed minute, pushed to the listeners. */
    public static SocketSubscription requestMinDatas(final Stock stock, final boolean subscribe, final SocketCallback<List<FdzqQuotation>> callback) {
        final SocketSubscription subscription = new SocketSubscription();
        final long[] from = {0};
        return ask(subscription, subscribe, callback, () -> {
            Service.ResponseMin resp = GSON.fromJson(get("min?code=" + code(stock) + "&days=1&from=" + from[0]), Service.ResponseMin.class);
            List<FdzqQuotation> minutes = FdzqUtils.handleMinResponse(resp);
            if (!minutes.isEmpty() && !subscription.isUnsubscribed()) {
                from[0] = minutes.get(minutes.size() - 1).time;
                SocketConnection.getInstance().push(stock, MsgIDProto.EnumMsgID.Msg_Quotation_RspMin, minutes, null);
                if (callback != null) {
                    callback.deliver(minutes);
                }
            }
        });
    }

    /** Day, week or month K-lines (type 10, 11, 12) as they change, pushed to the listeners. */
    public static SocketSubscription requestDayKlineDatas(Stock stock, int type, boolean subscribe, SocketCallback<List<FdzqQuotation>> callback) {
        return requestKlines(stock, type, 0, subscribe, callback);
    }

    /** Minute K-lines (type 1, 3 ... 6) from startTime (seconds) on, pushed to the listeners. */
    public static SocketSubscription requestMinuteKlineDatas(Stock stock, int type, long startTime, boolean subscribe, SocketCallback<List<FdzqQuotation>> callback) {
        return requestKlines(stock, type, startTime, subscribe, callback);
    }

    private static SocketSubscription requestKlines(final Stock stock, final int type, final long startTime, final boolean subscribe,
                                                    final SocketCallback<List<FdzqQuotation>> callback) {
        final SocketSubscription subscription = new SocketSubscription();
        final String[] last = {null};
        return ask(subscription, subscribe, callback, () -> {
            List<FdzqQuotation> bars = klines(stock, type, startTime);
            String json = GSON.toJson(bars);
            if (!bars.isEmpty() && !json.equals(last[0]) && !subscription.isUnsubscribed()) {
                // after the first answer, only the newest bar changes
                List<FdzqQuotation> pushed = last[0] == null ? bars : bars.subList(bars.size() - 1, bars.size());
                last[0] = json;
                SocketConnection.getInstance().push(stock, MsgIDProto.EnumMsgID.Msg_Quotation_RspKline, pushed, period(type));
                if (callback != null) {
                    callback.deliver(pushed);
                }
            }
        });
    }

    static List<FdzqQuotation> klines(Stock stock, int type, long begin) throws IOException {
        Service.ResponseKline resp = GSON.fromJson(get("kline?code=" + code(stock) + "&period=" + period(type)
                + "&begin=" + begin + "&end=" + (System.currentTimeMillis() / 1000) + "&count=-1500"), Service.ResponseKline.class);
        List<FdzqQuotation> bars = new ArrayList<>();
        for (KlineOuterClass.Kline kline : resp.getKlineDataList()) {
            FdzqQuotation bar = new FdzqQuotation();
            bar.time = kline.getTime();
            bar.open = kline.getOpen();
            bar.high = kline.getHigh();
            bar.low = kline.getLow();
            bar.close = kline.getClose();
            bar.volumn = kline.getVolume();
            bars.add(bar);
        }
        return bars;
    }

    /** The period of a period code: 1, 3, 4, 5, 6 minutes 1 ... 60; 10, 11, 12 day, week, month. */
    static Service.PeriodType period(int type) {
        switch (type) {
            case 1:
                return Service.PeriodType.Min1;
            case 3:
                return Service.PeriodType.Min5;
            case 4:
                return Service.PeriodType.Min15;
            case 5:
                return Service.PeriodType.Min30;
            case 6:
                return Service.PeriodType.Min60;
            case 11:
                return Service.PeriodType.Week;
            case 12:
                return Service.PeriodType.Month;
            default:
                return Service.PeriodType.Day;
        }
    }

    /** A request's work, as its callers' requests run it. */
    private interface Ask {
        void run() throws IOException;
    }

    /**
     * Runs the work once, or with subscribe every push interval until unsubscribed; a one-off
     * request that fails tells the callback.
     */
    private static SocketSubscription ask(final SocketSubscription subscription, final boolean subscribe,
                                          final SocketCallback<?> callback, final Ask ask) {
        Runnable task = () -> {
            try {
                ask.run();
            } catch (IOException | RuntimeException e) {
                if (callback != null && !subscribe && !subscription.isUnsubscribed()) {
                    callback.fail();
                }
            }
        };
        subscription.setTask(subscribe ? WORKER.scheduleWithFixedDelay(task, 0, PUSH_INTERVAL_MS, TimeUnit.MILLISECONDS)
                : WORKER.submit(task));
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
