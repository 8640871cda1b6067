package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import quote.DynaOuterClass;
import quote.Inststatus;
import quote.KlineOuterClass;
import quote.MinOuterClass;
import quote.Service;
import quote.StatisticsOuterClass;
import quote.TickOuterClass;

/**
 * The market of the stand-in quote server: for each contract of data/contracts/quotes.json its
 * statistics, its daily bars of the past 120 days and the minute bars of today, made by a random
 * walk (a fixed seed) that ends at the previous close, then its trades: every second (system
 * property quote.move.millis) each price takes a random step, which makes a tick, updates the
 * day's open, high, low, volume and amount and today's minute bar, and tells the listeners.
 * Today's minutes lie in the contract's trading sessions of the trading day (Tradetime of
 * static.json: HHmm pairs in its time zone, a negative time on the day before), one bar for each
 * minute of them that has passed, stamped at the minute's end (09:01 for 09:00-09:01, so a
 * session's bars run from its open's next minute to its close); a trade outside the sessions
 * takes the time of the last session's close (before the first session, of its open).
 */
public final class QuoteMarket {
    interface Listener {
        void onMove(String instrument);
    }

    private static final int DAYS = 120;
    private final Map<String, Contract> contracts = new LinkedHashMap<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Random random = new Random(7);
    private final long tradingDay = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();

    /** One contract's state; bars are Min1 (today) and Day (history and today). */
    private final class Contract {
        final double preSettlement;
        final double preClose;
        final double step;
        final List<KlineOuterClass.Kline.Builder> days = new ArrayList<>();
        final List<KlineOuterClass.Kline.Builder> minutes = new ArrayList<>();
        final List<TickOuterClass.Tick> ticks = new ArrayList<>();
        /** Today's trading sessions, [open, close) in unix seconds, in order. */
        final List<long[]> sessions;
        double last;
        double open;
        double high;
        double low;
        long volume;
        double amount;

        Contract(JsonObject seed, JsonObject tradeTime) {
            sessions = sessions(tradeTime);
            preSettlement = seed.get("preSettlement").getAsDouble();
            preClose = seed.get("preClose").getAsDouble();
            step = seed.get("step").getAsDouble();
            double price = preClose;
            for (int i = 1; i <= DAYS; i++) {
                double close = price;
                double dayOpen = close - walk(step * 20);
                price = dayOpen - walk(step * 20);
                days.add(0, bar(tradingDay - i * 86400L, tradingDay - i * 86400L, dayOpen, close, step * 40, 1000 + random.nextInt(5000)));
            }
            last = preClose;
            open = preClose;
            high = preClose;
            low = preClose;
            long now = nowSeconds();
            for (long[] session : sessions) {
                for (long minute = session[0]; minute < Math.min(session[1], now / 60 * 60); minute += 60) {
                    move(minute);
                }
            }
        }

        /** The time a trade at {@code now} takes: now within a session, else a session's bound. */
        long clock(long now) {
            long time = sessions.get(0)[0];
            for (long[] session : sessions) {
                if (now >= session[0] && now < session[1]) {
                    return now;
                }
                if (now >= session[1]) {
                    time = session[1] - 1;
                }
            }
            return time;
        }

        /** The sessions of Tradetime on today's trading day; all of the day where there is none. */
        List<long[]> sessions(JsonObject tradeTime) {
            List<long[]> list = new ArrayList<>();
            LocalDate day = java.time.Instant.ofEpochSecond(tradingDay).atZone(ZoneId.systemDefault()).toLocalDate();
            if (tradeTime == null) {
                list.add(new long[]{tradingDay, tradingDay + 86400});
                return list;
            }
            java.time.ZoneOffset zone = java.time.ZoneOffset.ofHours(tradeTime.get("Timezone").getAsInt());
            com.google.gson.JsonArray duration = tradeTime.getAsJsonArray("Duration");
            for (int i = 0; i + 1 < duration.size(); i += 2) {
                list.add(new long[]{time(duration.get(i).getAsInt(), day, zone), time(duration.get(i + 1).getAsInt(), day, zone)});
            }
            return list;
        }

        long time(int hhmm, LocalDate day, java.time.ZoneOffset zone) {
            LocalDate date = hhmm < 0 ? day.minusDays(1) : day;
            int value = Math.abs(hhmm);
            return date.atStartOfDay(zone).plusHours(value / 100).plusMinutes(value % 100).toEpochSecond();
        }

        double walk(double size) {
            return (random.nextInt(21) - 10) * size / 10;
        }

        KlineOuterClass.Kline.Builder bar(long time, long day, double barOpen, double close, double range, long barVolume) {
            return KlineOuterClass.Kline.newBuilder().setTime(time).setTradingDay(day).setOpen(round(barOpen)).setClose(round(close))
                    .setHigh(round(Math.max(barOpen, close) + Math.abs(walk(range)))).setLow(round(Math.min(barOpen, close) - Math.abs(walk(range))))
                    .setVolume(barVolume).setAmount(round(barVolume * close));
        }

        double round(double value) {
            return Math.round(value / step) * step;
        }

        /** One trade at the given second. */
        void move(long time) {
            last = Math.max(step, round(last + walk(step * 4)));
            long lots = 1 + random.nextInt(20);
            volume += lots;
            amount += lots * last;
            high = Math.max(high, last);
            low = Math.min(low, last);
            ticks.add(TickOuterClass.Tick.newBuilder().setTime(time).setPrice(last).setVolume(lots).setProperty(random.nextInt(6)).build());
            if (ticks.size() > 200) {
                ticks.remove(0);
            }
            long minute = time / 60 * 60 + 60;
            KlineOuterClass.Kline.Builder bar = minutes.isEmpty() ? null : minutes.get(minutes.size() - 1);
            if (bar == null || bar.getTime() != minute) {
                bar = KlineOuterClass.Kline.newBuilder().setTime(minute).setTradingDay(tradingDay).setOpen(last).setHigh(last).setLow(last);
                minutes.add(bar);
            }
            bar.setClose(last).setHigh(Math.max(bar.getHigh(), last)).setLow(Math.min(bar.getLow(), last))
                    .setVolume(bar.getVolume() + lots).setAmount(bar.getAmount() + lots * last);
        }

        KlineOuterClass.Kline.Builder today() {
            return KlineOuterClass.Kline.newBuilder().setTime(tradingDay).setTradingDay(tradingDay).setOpen(open).setHigh(high)
                    .setLow(low).setClose(last).setVolume(volume).setAmount(amount);
        }
    }

    /**
     * The real time, as the trading day's: the server may run in a test's Robolectric sandbox,
     * whose System clock stands still between that sandbox's tests and starts again at each.
     */
    static long nowSeconds() {
        return java.time.Instant.now().getEpochSecond();
    }

    QuoteMarket(JsonObject seeds, JsonObject statics) {
        Map<String, JsonObject> tradeTimes = new LinkedHashMap<>();
        for (com.google.gson.JsonElement market : statics.getAsJsonArray("data")) {
            for (com.google.gson.JsonElement instrument : market.getAsJsonObject().getAsJsonArray("instruments")) {
                JsonObject data = instrument.getAsJsonObject().getAsJsonObject("staticData");
                tradeTimes.put(data.get("InstrumentID").getAsString(), data.getAsJsonObject("Tradetime"));
            }
        }
        for (Map.Entry<String, com.google.gson.JsonElement> entry : seeds.entrySet()) {
            if (entry.getValue().isJsonObject()) {
                contracts.put(entry.getKey(), new Contract(entry.getValue().getAsJsonObject(), tradeTimes.get(entry.getKey())));
            }
        }
        ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "quote-market");
            thread.setDaemon(true);
            return thread;
        });
        long period = Long.getLong("quote.move.millis", 1000);
        timer.scheduleAtFixedRate(this::moveAll, period, period, TimeUnit.MILLISECONDS);
    }

    void addListener(Listener listener) {
        listeners.add(listener);
    }

    void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    boolean has(String instrument) {
        return contracts.containsKey(instrument);
    }

    private void moveAll() {
        long now = nowSeconds();
        for (String instrument : contracts.keySet()) {
            synchronized (this) {
                Contract contract = contracts.get(instrument);
                contract.move(contract.clock(now));
            }
            for (Listener listener : listeners) {
                listener.onMove(instrument);
            }
        }
    }

    synchronized DynaOuterClass.Dyna dyna(String instrument) {
        Contract c = contracts.get(instrument);
        DynaOuterClass.Dyna.Builder dyna = DynaOuterClass.Dyna.newBuilder().setTime(nowSeconds())
                .setLastPrice(c.last).setHighestPrice(c.high).setLowestPrice(c.low).setVolume(c.volume).setAmount(c.amount)
                .setAveragePrice(c.volume == 0 ? c.last : c.round(c.amount / c.volume)).setOpenInterest(50000 + c.volume / 2);
        DynaOuterClass.Mmp mmp = mmp(instrument);
        return dyna.addAllBuyPrice(mmp.getBuyPriceList()).addAllBuyVolume(mmp.getBuyVolumeList())
                .addAllSellPrice(mmp.getSellPriceList()).addAllSellVolume(mmp.getSellVolumeList()).build();
    }

    /** Five levels each side of the last price, one step apart. */
    synchronized DynaOuterClass.Mmp mmp(String instrument) {
        Contract c = contracts.get(instrument);
        DynaOuterClass.Mmp.Builder mmp = DynaOuterClass.Mmp.newBuilder();
        for (int level = 1; level <= 5; level++) {
            mmp.addBuyPrice(c.round(c.last - level * c.step)).addBuyVolume(10L * level + c.volume % 7)
                    .addSellPrice(c.round(c.last + level * c.step)).addSellVolume(12L * level + c.volume % 5);
        }
        return mmp.build();
    }

    synchronized StatisticsOuterClass.Statistics statistics(String instrument) {
        Contract c = contracts.get(instrument);
        double base = c.preSettlement == 0 ? c.preClose : c.preSettlement;
        return StatisticsOuterClass.Statistics.newBuilder().setTradingDay(tradingDay).setPreSettlementPrice(c.preSettlement)
                .setPreClosePrice(c.preClose).setOpenPrice(c.open).setUpperLimitPrice(c.round(base * 1.1))
                .setLowerLimitPrice(c.round(base * 0.9)).setPreOpenInterest(50000).build();
    }

    Inststatus.InstStatus status(String instrument) {
        return Inststatus.InstStatus.newBuilder().setStatusType(Inststatus.TypeInstStatus.TypeInst_Trade_Ing).build();
    }

    /** The last ticks, oldest first, at most limit of them. */
    synchronized List<TickOuterClass.Tick> ticks(String instrument, int limit) {
        List<TickOuterClass.Tick> ticks = contracts.get(instrument).ticks;
        return new ArrayList<>(ticks.subList(Math.max(0, ticks.size() - Math.max(limit, 1)), ticks.size()));
    }

    /**
     * The bars of a period between two times in unix seconds (0: open), oldest first: minute bars
     * of today joined N at a time, or daily bars (today's last) joined by week or month. A negative
     * limit keeps that many of the last bars, a positive one that many of the first.
     */
    public synchronized List<KlineOuterClass.Kline> bars(String instrument, Service.PeriodType period, long begin, long end, long limit) {
        Contract c = contracts.get(instrument);
        List<KlineOuterClass.Kline> joined = new ArrayList<>();
        int size = 1;
        List<KlineOuterClass.Kline.Builder> source = c.minutes;
        switch (period) {
            case Min5: size = 5; break;
            case Min15: size = 15; break;
            case Min30: size = 30; break;
            case Min60: size = 60; break;
            case Min120: size = 120; break;
            case Min180: size = 180; break;
            case Min240: size = 240; break;
            case Day: case Week: case Month:
                source = new ArrayList<>(c.days);
                source.add(c.today());
                break;
            default: break;
        }
        KlineOuterClass.Kline.Builder current = null;
        long currentKey = Long.MIN_VALUE;
        for (KlineOuterClass.Kline.Builder bar : source) {
            if (bar.getTime() < begin || (end > 0 && bar.getTime() > end)) {
                continue;
            }
            long key = key(bar.getTime(), period, size);
            if (current == null || key != currentKey) {
                if (current != null) {
                    joined.add(current.build());
                }
                current = bar.clone();
                currentKey = key;
            } else {
                current.setClose(bar.getClose()).setHigh(Math.max(current.getHigh(), bar.getHigh()))
                        .setLow(Math.min(current.getLow(), bar.getLow())).setVolume(current.getVolume() + bar.getVolume())
                        .setAmount(current.getAmount() + bar.getAmount());
            }
        }
        if (current != null) {
            joined.add(current.build());
        }
        if (limit < 0 && joined.size() > -limit) {
            return joined.subList(joined.size() + (int) limit, joined.size());
        }
        return limit > 0 && joined.size() > limit ? joined.subList(0, (int) limit) : joined;
    }

    /**
     * Today's minute points between two times in unix seconds (0: open), oldest first: each minute
     * bar's close with the volume and amount summed from the open; the limit as for bars.
     */
    synchronized List<MinOuterClass.Min> mins(String instrument, long begin, long end, long limit) {
        List<MinOuterClass.Min> mins = new ArrayList<>();
        long volume = 0;
        double amount = 0;
        for (KlineOuterClass.Kline bar : bars(instrument, Service.PeriodType.Min1, 0, 0, 0)) {
            volume += bar.getVolume();
            amount += bar.getAmount();
            if (bar.getTime() >= begin && (end <= 0 || bar.getTime() <= end)) {
                mins.add(MinOuterClass.Min.newBuilder().setTime(bar.getTime()).setTradingDay(bar.getTradingDay())
                        .setPrice(bar.getClose()).setVolume(volume).setAmount(amount).build());
            }
        }
        if (limit < 0 && mins.size() > -limit) {
            return mins.subList(mins.size() + (int) limit, mins.size());
        }
        return limit > 0 && mins.size() > limit ? mins.subList(0, (int) limit) : mins;
    }

    private static long key(long time, Service.PeriodType period, int size) {
        LocalDate day = java.time.Instant.ofEpochSecond(time).atZone(ZoneId.systemDefault()).toLocalDate();
        switch (period) {
            case Week: return day.toEpochDay() - day.getDayOfWeek().getValue();
            case Month: return day.getYear() * 12L + day.getMonthValue();
            case Day: return day.toEpochDay();
            default: return (time - 60) / (60L * size);
        }
    }
}
