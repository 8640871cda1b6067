/*
 * Binds a loopback server socket once per process; if the port is already bound, start returns
 * without loading a market, and otherwise it loads a QuoteMarket from quotes.json and static.json
 * and hands each accepted socket to a Connection. Each Connection reads length-prefixed BaseMsg
 * frames on its own thread and answers a request only when its SubType is not SubOff and the
 * market has the instrument; SubOn requests are recorded under a kind|market|instrument key with
 * their request id. Market moves reach a connection through onMove, which queues a push on the
 * same single-thread executor that sends heartbeats. The push resends the latest data for every
 * subscription to that instrument, reusing the request id. Sends are synchronized on the
 * connection, so reader, heartbeat and push frames do not interleave, and any read or write
 * failure closes the socket and removes the listener.
 */
package stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.jincetrade.tradecommon.proto.JinceBaseProto;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto.EnumMsgID;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import quote.Service;

/**
 * Stand-in for the quote server's socket, on loopback at the HTTP port + 1: frames of a 4-byte
 * big-endian length and a BaseMsg. It answers Dyna, Statistics, Tick, Mmp, InstStatus, Min and Kline
 * requests from the market of QuoteMarket, keeps the subscriptions (SubOn, until SubOff) of each
 * connection and pushes Dyna, Tick, Mmp, Min and Kline to them as the prices move; it sends a heartbeat
 * every few seconds (system property quote.heartbeat.seconds, 10) and takes the client's answers.
 */
public final class QuoteSocketServer {
    public static final int PORT = StubServer.HTTP_PORT + 1;
    private static final int HEARTBEAT_SECONDS = Integer.getInteger("quote.heartbeat.seconds", 10);
    private static ServerSocket server;
    static QuoteMarket market;

    private QuoteSocketServer() {
    }

    static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        } catch (BindException alreadyRunning) {
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            market = new QuoteMarket(ContractApi.readJson("quotes.json").getAsJsonObject(),
                    ContractApi.readJson("static.json").getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    new Connection(server.accept()).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "quote-accept");
        accept.setDaemon(true);
        accept.start();
        System.out.println("stub quote socket on 127.0.0.1:" + PORT);
    }

    /** One client: its reader thread, its subscriptions and the pushes to it. */
    static final class Connection implements QuoteMarket.Listener {
        private final Socket socket;
        private final DataOutputStream out;
        /** Key: message id, market and instrument (and period for K-lines); value: the request id. */
        private final Map<String, Long> subscriptions = new ConcurrentHashMap<>();
        private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "quote-heartbeat");
            thread.setDaemon(true);
            return thread;
        });

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void start() {
            Thread reader = new Thread(this::read, "quote-connection");
            reader.setDaemon(true);
            reader.start();
            heartbeat.scheduleAtFixedRate(() -> send(0, EnumMsgID.Msg_Heartbeat, null),
                    HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
            market.addListener(this);
        }

        private void read() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt();
                    byte[] frame = new byte[length];
                    in.readFully(frame);
                    handle(JinceBaseProto.BaseMsg.parseFrom(frame));
                }
            } catch (IOException e) {
                close();
            }
        }

        private void close() {
            market.removeListener(this);
            heartbeat.shutdownNow();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void handle(JinceBaseProto.BaseMsg msg) throws InvalidProtocolBufferException {
            long reqId = msg.getHead().getReqID();
            ByteString data = msg.getBody().getMsgData();
            switch (msg.getHead().getMsgID()) {
                case Msg_Quotation_ReqDyna: {
                    Service.RequestDyna request = Service.RequestDyna.parseFrom(data);
                    if (subscribe("dyna", request.getMarket(), request.getInstrument(), request.getSub(), reqId)) {
                        send(reqId, EnumMsgID.Msg_Quotation_RspDyna, Service.ResponseDyna.newBuilder()
                                .addDynaData(market.dyna(request.getInstrument())).build());
                    }
                    break;
                }
                case Msg_Quotation_ReqStatistics: {
                    Service.RequestStatistics request = Service.RequestStatistics.parseFrom(data);
                    if (subscribe("statistics", request.getMarket(), request.getInstrument(), request.getSub(), reqId)) {
                        send(reqId, EnumMsgID.Msg_Quotation_RspStatistics, Service.ResponseStatistics.newBuilder()
                                .addStatisticsData(market.statistics(request.getInstrument())).build());
                    }
                    break;
                }
                case Msg_Quotation_ReqTick: {
                    Service.RequestTick request = Service.RequestTick.parseFrom(data);
                    if (subscribe("tick", request.getMarket(), request.getInstrument(), request.getSub(), reqId)) {
                        send(reqId, EnumMsgID.Msg_Quotation_RspTick, Service.ResponseTick.newBuilder()
                                .addAllTickData(market.ticks(request.getInstrument(), (int) Math.abs(request.getLimits()))).build());
                    }
                    break;
                }
                case Msg_Quotation_ReqMMP: {
                    Service.RequestMmp request = Service.RequestMmp.parseFrom(data);
                    if (subscribe("mmp", request.getMarket(), request.getInstrument(), request.getSub(), reqId)) {
                        send(reqId, EnumMsgID.Msg_Quotation_RspMMP, Service.ResponseMmp.newBuilder()
                                .addMmpData(market.mmp(request.getInstrument())).build());
                    }
                    break;
                }
                case Msg_Quotation_ReqInstrumentStatus: {
                    Service.RequestInstStatus request = Service.RequestInstStatus.parseFrom(data);
                    if (subscribe("status", request.getMarket(), request.getInstrument(), request.getSub(), reqId)) {
                        send(reqId, EnumMsgID.Msg_Quotation_RspInstrumentStatus, Service.ResponseInstStatus.newBuilder()
                                .addInstStatusData(market.status(request.getInstrument())).build());
                    }
                    break;
                }
                case Msg_Quotation_ReqMin: {
                    Service.RequestMin request = Service.RequestMin.parseFrom(data);
                    if (subscribe("min", request.getMarket(), request.getInstrument(), request.getSub(), reqId)) {
                        send(reqId, EnumMsgID.Msg_Quotation_RspMin, Service.ResponseMin.newBuilder()
                                .addAllMinData(market.mins(request.getInstrument(), request.getBegintime(),
                                        request.getEndtime(), request.getLimits())).build());
                    }
                    break;
                }
                case Msg_Quotation_ReqKline: {
                    Service.RequestKline request = Service.RequestKline.parseFrom(data);
                    if (subscribe("kline" + request.getPeriod().name(), request.getMarket(), request.getInstrument(), request.getSub(), reqId)) {
                        send(reqId, EnumMsgID.Msg_Quotation_RspKline, Service.ResponseKline.newBuilder()
                                .addAllKlineData(market.bars(request.getInstrument(), request.getPeriod(),
                                        request.getBegintime(), request.getEndtime(), request.getLimits())).build());
                    }
                    break;
                }
                default:
                    // heartbeat answers and requests this stand-in does not serve
                    break;
            }
        }

        /** Records or drops the subscription; false for SubOff, which gets no answer. */
        private boolean subscribe(String kind, String marketId, String instrument, Service.SubType sub, long reqId) {
            String key = kind + "|" + marketId + "|" + instrument;
            if (sub == Service.SubType.SubOn) {
                subscriptions.put(key, reqId);
            } else if (sub == Service.SubType.SubOff) {
                subscriptions.remove(key);
                return false;
            }
            return market.has(instrument);
        }

        /**
         * Pushed from this connection's own thread, so that a client that stops reading stalls only
         * its own pushes, not the market's moves for the others.
         */
        @Override
        public void onMove(String instrument) {
            try {
                heartbeat.execute(() -> push(instrument));
            } catch (java.util.concurrent.RejectedExecutionException closed) {
                // the connection has closed
            }
        }

        private void push(String instrument) {
            for (Iterator<Map.Entry<String, Long>> it = subscriptions.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> entry = it.next();
                String[] key = entry.getKey().split("\\|", 3);
                if (!key[2].equals(instrument)) {
                    continue;
                }
                long reqId = entry.getValue();
                if (key[0].equals("dyna")) {
                    send(reqId, EnumMsgID.Msg_Quotation_RspDyna, Service.ResponseDyna.newBuilder().addDynaData(market.dyna(instrument)).build());
                } else if (key[0].equals("tick")) {
                    send(reqId, EnumMsgID.Msg_Quotation_RspTick, Service.ResponseTick.newBuilder().addAllTickData(market.ticks(instrument, 1)).build());
                } else if (key[0].equals("mmp")) {
                    send(reqId, EnumMsgID.Msg_Quotation_RspMMP, Service.ResponseMmp.newBuilder().addMmpData(market.mmp(instrument)).build());
                } else if (key[0].equals("min")) {
                    send(reqId, EnumMsgID.Msg_Quotation_RspMin, Service.ResponseMin.newBuilder().addAllMinData(market.mins(instrument, 0, 0, -1)).build());
                } else if (key[0].startsWith("kline")) {
                    Service.PeriodType period = Service.PeriodType.valueOf(key[0].substring("kline".length()));
                    send(reqId, EnumMsgID.Msg_Quotation_RspKline, Service.ResponseKline.newBuilder()
                            .addAllKlineData(market.bars(instrument, period, 0, 0, -1)).build());
                }
            }
        }

        private synchronized void send(long reqId, EnumMsgID msgId, MessageLite body) {
            JinceBaseProto.BaseMsg.Builder msg = JinceBaseProto.BaseMsg.newBuilder()
                    .setHead(JinceBaseProto.BaseHead.newBuilder().setReqID(reqId).setMsgID(msgId));
            if (body != null) {
                msg.setBody(JinceBaseProto.BaseBody.newBuilder().setMsgData(body.toByteString()));
            }
            byte[] frame = msg.build().toByteArray();
            try {
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }
}
