/*
 * Builds quote subscription requests as protobuf BaseMsg envelopes and decodes quote responses for
 * callers. Most subscribe methods build a group string from instrument, market, message-id name
 * and a tag, get a request id for that group from QuoteDataManager, and store the request under
 * the group. They then either send the envelope through the socket client or write it to a stream.
 * Most handle methods parse the response bytes and look up the stored request by reqId to recover
 * its market and instrument; if no request is found they drop the response. They also refresh the
 * latest-dyna, latest-MMP and last-ten-ticks caches, then pass the result to onResponse.
 * onResponse delivers to a one-shot RxJava emitter registered for that reqId, or otherwise posts a
 * SocketEvent on the default EventBus.
 */
package com.nortevio.quotation;

import bizsocket.tcp.Packet;
import bizsocket.tcp.Request;

import com.nortevio.logutil.YtxLog;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jincetrade.tradecommon.proto.JinceBaseProto;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto;

import io.reactivex.ObservableEmitter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;

import quote.DynaOuterClass;
import quote.Inststatus;
import quote.KlineOuterClass;
import quote.Klineindicat;
import quote.Service;
import quote.StaticOuterClass;
import quote.StatisticsOuterClass;

public class CommQuoteHelper {
    private static String TAG = CommQuoteHelper.class.getSimpleName();
    private QuoteDataManager quoteDataManager;
    /**
     * The socket client supplies the packet factory and the connection used for every packet this
     * helper sends.
     */
    private QuoteSocketClient client;
    /**
     * Holds the newest ticks per "instrument.market" key, at most 10 per key. handleTick fills it
     * through a raw Queue with the response's tick entries.
     */
    private Map<String, Queue<Map<String, Object>>> minDetail = new HashMap<>();
    /**
     * Holds the first MMP entry of the latest non-empty MMP response per "instrument.market" key,
     * so each response overwrites the previous one.
     */
    private Map<String, DynaOuterClass.Mmp> mmpMap = new HashMap<>();
    /**
     * Holds the first dyna entry of the latest non-empty dyna response per "instrument.market"
     * key, filled only by handleDyna.
     */
    private Map<String, DynaOuterClass.Dyna> dynaMap = new HashMap<>();

    /**
     * Maps a request id to a single-use RxJava emitter. Only sendRequestKlineInfo adds entries,
     * and onResponse removes one when the first response for that id arrives.
     */
    private Map<Long, ObservableEmitter<? super SocketEvent.SocketContent>> handlers = new HashMap<>();

    public CommQuoteHelper(QuoteDataManager quoteDataManager, QuoteSocketClient client) {
        this.quoteDataManager = quoteDataManager;
        this.client = client;
    }

    /**
     * Drops the response when no stored request matches reqId or the dyna list is empty. Otherwise
     * it caches one entry and delivers the full list.
     */
    public void handleDyna(long reqId, JinceMsgIDProto.EnumMsgID msgID, ByteString data ) throws InvalidProtocolBufferException{
        Service.ResponseDyna dyna = Service.ResponseDyna.parseFrom(data);
        Service.RequestDyna info = (Service.RequestDyna) quoteDataManager.getRequestInfo(reqId);
        if (info != null) {
            if (dyna.getDynaDataCount() > 0) {
                // The key joins instrument and market with a dot: instrument "A1" and market "M"
                // give "A1.M". Only element 0 is cached, while the whole list is passed on.
                dynaMap.put(info.getInstrument() + "." + info.getMarket(), dyna.getDynaData(0));
                onResponse(reqId, QuoteCmd.DYNA_DATA, msgID, info.getMarket(), info.getInstrument(), null,
                    dyna.getDynaDataList());
            }
        }
    }

    /**
     * An emitter is removed on its first response, so it gets exactly one onNext followed by
     * onComplete. When there is no emitter, or it is already disposed, the content is posted to
     * the EventBus as a SocketEvent instead.
     */
    private void onResponse(long reqId, QuoteCmd command, JinceMsgIDProto.EnumMsgID msgID, String market, String instrument,
        Service.PeriodType peroidType, Object data) {
        // The content is built before the emitter lookup, so the same object goes to either the
        // emitter or the EventBus.
        SocketEvent.SocketContent content = SocketEvent.Builder
            .newBuilder()
            .setCmd(command)
            .setMarket(market)
            .setInstrument(instrument)
            .setMsgId(msgID)
            .setPeroidType(peroidType)
            .setData(data)
            .build();
        // Using remove instead of get means any later push for the same reqId finds no emitter and
        // goes to the EventBus, so streaming updates reach RxJava subscribers only once.
        ObservableEmitter<? super SocketEvent.SocketContent> emitter = handlers.remove(reqId);
        if (emitter != null) {
            if (!emitter.isDisposed()) {
                emitter.onNext(content);
                emitter.onComplete();
            } else {
                EventBus.getDefault().post(new SocketEvent(content));
            }
        } else {
            EventBus.getDefault().post(new SocketEvent(content));
        }
    }

    /**
     * Follows the same lookup and empty-list checks as handleDyna, but both the cache and the
     * delivered data are just the first MMP entry.
     */
    public void handleMmp(long reqId, JinceMsgIDProto.EnumMsgID msgID, ByteString data) throws InvalidProtocolBufferException {
        Service.ResponseMmp mmp = Service.ResponseMmp.parseFrom(data);
        Service.RequestMmp requestMmp = (Service.RequestMmp) quoteDataManager.getRequestInfo(reqId);
        if (requestMmp != null) {
            if (mmp.getMmpDataCount() > 0) {
                String key = requestMmp.getInstrument() + "." + requestMmp.getMarket();
                mmpMap.put(key, mmp.getMmpData(0));
                onResponse(reqId, QuoteCmd.MMP, msgID, requestMmp.getMarket(), requestMmp.getInstrument(), null,
                    mmp.getMmpData(0));
            }
        }
    }

    /**
     * Keeps a rolling window of the newest 10 ticks per instrument. At most the last 10 entries of
     * the response are appended, then the oldest are polled from the head until 10 remain.
     */
    public void handleTick(long reqId, JinceMsgIDProto.EnumMsgID msgID, ByteString data) throws InvalidProtocolBufferException {
        Service.ResponseTick tick = Service.ResponseTick.parseFrom(data);
        Service.RequestTick requestTick = (Service.RequestTick) quoteDataManager.getRequestInfo(reqId);
        if (requestTick != null) {
            if (tick.getTickDataCount() > 0) {
                String key = requestTick.getInstrument() + "." + requestTick.getMarket();
                Queue deque = minDetail.get(key);
                if (deque == null) {
                    // A ConcurrentLinkedQueue can be iterated while later responses append to it.
                    // That matters here because the cached queue itself is what gets delivered
                    // below.
                    deque = new ConcurrentLinkedQueue();
                }
                int size = tick.getTickDataCount();
                // 只取最后 len 条
                int start = 0;
                // Worked example: a response with 25 ticks gives start 15, so indices 15 to 24 are
                // appended. If 6 ticks were already queued, the queue reaches 16, and six polls
                // leave the newest 10.
                int len = 10;
                if (size > len) {
                    start = size - len;
                }
                for (int i = start; i < size; i++) {
                    deque.add(tick.getTickData(i));
                }
                // 筛掉多余的
                while (deque.size() > len) {
                    deque.poll();
                }
                // The put matters only the first time a key is seen, because a newly created queue
                // is not in the map yet. For an existing key it just replaces the queue with
                // itself.
                minDetail.put(key, deque);
                // The data handed on is the live cached queue, not a snapshot, so its contents
                // change as later ticks arrive.
                onResponse(reqId, QuoteCmd.TICK, msgID, requestTick.getMarket(), requestTick.getInstrument(), null,
                    deque);
            }
        }
    }

    /**
     * Delivers only the first statistics entry and caches nothing. A response with an unknown
     * reqId or no entries is dropped.
     */
    public void handleStatistics(long reqId, JinceMsgIDProto.EnumMsgID msgID, ByteString data) throws InvalidProtocolBufferException {
        Service.ResponseStatistics statistics = Service.ResponseStatistics.parseFrom(data);
        Service.RequestStatistics requestStatistics = (Service.RequestStatistics) quoteDataManager.getRequestInfo(reqId);
        if (requestStatistics != null) {
            if (statistics.getStatisticsDataCount() > 0) {
                StatisticsOuterClass.Statistics info = statistics.getStatisticsData(0);
                onResponse(reqId, QuoteCmd.STATISTIC, msgID, requestStatistics.getMarket(), requestStatistics.getInstrument(),
                    null, info);
            }
        }
    }

    /**
     * Follows the same pattern as handleStatistics for static data: first entry only, no cache.
     */
    public void handleStatic(long reqId, JinceMsgIDProto.EnumMsgID msgID, ByteString data) throws InvalidProtocolBufferException {
        Service.ResponseStatic staticData = Service.ResponseStatic.parseFrom(data);
        Service.RequestStatic requestStatic = (Service.RequestStatic) quoteDataManager.getRequestInfo(reqId);
        if (requestStatic != null) {
            if (staticData.getStaticDataCount() > 0) {
                StaticOuterClass.Static info = staticData.getStaticData(0);
                onResponse(reqId, QuoteCmd.STATIC, msgID, requestStatic.getMarket(), requestStatic.getInstrument(), null,
                    info);
            }
        }
    }

    /**
     * Unlike the other handlers, it delivers an empty instrument list as well. The instrument
     * argument is an empty string because only the market is taken from the request.
     */
    public void handleInstrumentList(long reqId, JinceMsgIDProto.EnumMsgID msgID, ByteString data) throws InvalidProtocolBufferException  {
        Service.ResponseInstrumentList instlist = Service.ResponseInstrumentList.parseFrom(data);
        Service.RequestInstrumentList requestInstrument = (Service.RequestInstrumentList) quoteDataManager
            .getRequestInfo(reqId);
        if (requestInstrument == null) {
            return;
        }
        onResponse(reqId, QuoteCmd.INSTRUMENTLIST, msgID, requestInstrument.getMarket(), "", null,
            instlist.getInstrumentDataList());
    }

    /**
     * Delivers the first instrument-status entry when the request is known and the list is
     * non-empty.
     */
    public void handleInstrumentStatus(long reqId, JinceMsgIDProto.EnumMsgID msgID, ByteString data) throws InvalidProtocolBufferException  {
        Service.ResponseInstStatus instStatus = Service.ResponseInstStatus.parseFrom(data);
        Service.RequestInstStatus request = (Service.RequestInstStatus) quoteDataManager.getRequestInfo(reqId);
        if (request != null) {
            if (instStatus.getInstStatusDataCount() > 0) {
                Inststatus.InstStatus info = instStatus.getInstStatusData(0);
                onResponse(reqId, QuoteCmd.INSTRUMENTSTATUS, msgID, request.getMarket(), request.getInstrument(), null,
                    info);
            }
        }
    }

    /**
     * Builds the message through subscribeStatistic and sends it with the STATISTIC command.
     * Nothing is sent when the built message is null.
     */
    public void subscribeStatic(String tag, Service.SubType subtype, String market, String instId) throws IOException {
        JinceBaseProto.BaseMsg baseMsg;
        try {
            baseMsg = subscribeStatistic(tag, subtype, market, instId);
        } catch (Throwable e) {
            throw e;
        }
        if (baseMsg != null) {
            sendRequest(baseMsg, QuoteCmd.STATISTIC);
        }
    }

    /**
     * Registers a statistics subscription and returns its envelope without sending it. Group
     * example: instrument "X", market "M" and tag "t" give "XMMsg_Quotation_ReqStatisticst".
     */
    public JinceBaseProto.BaseMsg subscribeStatistic(String tag, Service.SubType subtype, String market, String instid) {
        String group = instid + market + JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqStatistics.name() + tag;
        long reqId = quoteDataManager.getRequestId(group);
        Service.RequestStatistics statistics = Service.RequestStatistics.newBuilder().setInstrument(instid)
                .setMarket(market).setSub(subtype).build();
        // The request is stored under the group so that handleStatistics can later find it by
        // request id and recover market and instrument.
        quoteDataManager.putRequestInfo(group, statistics);
        JinceBaseProto.BaseHead head = ProtocolBufferUtils.getBaseHead(reqId, JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqStatistics);
        JinceBaseProto.BaseBody body = JinceBaseProto.BaseBody.newBuilder().setMsgData(statistics.toByteString()).build();
        JinceBaseProto.BaseMsg baseMsg = ProtocolBufferUtils.getBaseMsg(head, body);
        return baseMsg;
    }

    /**
     * Subscribes each contract in turn, in the set's iteration order. If a later call throws, the
     * subscriptions before it have already been sent.
     */
    public void subscribeTicks(String tag, Service.SubType subtype, Set<ContractVO> list) throws IOException {
        for (ContractVO contractVO : list) {
            subscribeTick(tag, subtype, contractVO.getMarket(), contractVO.getCode());
        }
    }

    /**
     * Sends a tick subscription at once-per-second frequency with limits set to -10. Whatever
     * number of ticks arrive, handleTick keeps at most 10 per key.
     */
    public void subscribeTick(String tag, Service.SubType subtype, String market, String instId) throws IOException {
        String group = instId + market + JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqTick.name() + tag;
        long reqId = quoteDataManager.getRequestId(group);
        Service.RequestTick tick = Service.RequestTick.newBuilder().setInstrument(instId).setMarket(market)
                .setSub(subtype).setFrequency(Service.FrequencyType.OnceIn1Second).setLimits(-10).build();
        quoteDataManager.putRequestInfo(group, tick);
        JinceBaseProto.BaseHead head = ProtocolBufferUtils.getBaseHead(reqId, JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqTick);
        JinceBaseProto.BaseBody body = JinceBaseProto.BaseBody.newBuilder().setMsgData(tick.toByteString()).build();
        JinceBaseProto.BaseMsg baseMsg = ProtocolBufferUtils.getBaseMsg(head, body);
        sendRequest(baseMsg, QuoteCmd.TICK);
    }

    /**
     * Delivers the full minute-line list. When the request is unknown or the list is empty, the
     * only effect is the second debug log.
     */
    public void handleMline(long reqId, JinceMsgIDProto.EnumMsgID msgID, ByteString data) throws InvalidProtocolBufferException  {
        Service.ResponseMin min = Service.ResponseMin.parseFrom(data);
        Service.RequestMin requestMin = (Service.RequestMin) quoteDataManager.getRequestInfo(reqId);
        YtxLog.debug("----接收分时数据");
        if (requestMin != null) {
            if (min.getMinDataCount() > 0) {
                onResponse(reqId, QuoteCmd.MIN, msgID, requestMin.getMarket(), requestMin.getInstrument(), null,
                    min.getMinDataList());
                // Returning here skips the empty-data log below.
                return;
            }
        }
        YtxLog.debug("----接收分时数据为null");
    }

    /**
     * The command code goes into a bizsocket Request, and the client's packet factory creates the
     * packet from it. The protobuf envelope is attached afterwards, and the packet goes out on the
     * client's current connection.
     */
    private void sendRequest(JinceBaseProto.BaseMsg baseMsg, QuoteCmd quoteCmd) {
        Request request = new Request.Builder().command(quoteCmd.getValue()).build();
        Packet p = client.getPacketFactory().getRequestPacket(request);
        p.setBaseMsg(baseMsg);
        client.getSocketConnection().sendPacket(p);
    }

    /**
     * The List and Set variants differ only in collection type. Both subscribe one contract at a
     * time through subscribeMmp.
     */
    public void subscribeMmpList(String tag, Service.SubType subtype, List<ContractVO> list) throws IOException {
        for (ContractVO contractVO : list) {
            subscribeMmp(tag, subtype, contractVO.getMarket(), contractVO.getCode());
        }
    }

    public void subscribeMmps(String tag, Service.SubType subtype, Set<ContractVO> list) throws IOException {
        for (ContractVO contractVO : list) {
            subscribeMmp(tag, subtype, contractVO.getMarket(), contractVO.getCode());
        }
    }

    /**
     * Registers and sends an MMP subscription at once-per-second frequency. Replies are matched in
     * handleMmp by the request id obtained here.
     */
    public void subscribeMmp(String tag, Service.SubType subtype, String market, String instId) throws IOException {
        String group = instId + market + JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqMMP.name() + tag;
        long reqId = quoteDataManager.getRequestId(group);
        Service.RequestMmp mmp = Service.RequestMmp.newBuilder().setInstrument(instId).setMarket(market).setSub(subtype)
                .setFrequency(Service.FrequencyType.OnceIn1Second).build();
        quoteDataManager.putRequestInfo(group, mmp);
        JinceBaseProto.BaseHead head = ProtocolBufferUtils.getBaseHead(reqId, JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqMMP);
        JinceBaseProto.BaseBody body = JinceBaseProto.BaseBody.newBuilder().setMsgData(mmp.toByteString()).build();
        JinceBaseProto.BaseMsg baseMsg = ProtocolBufferUtils.getBaseMsg(head, body);
        sendRequest(baseMsg, QuoteCmd.MMP);
    }

    /**
     * Each contract's message is built and sent before moving on, so contracts are subscribed one
     * by one in list order.
     */
    public void subscribeDynaList(String tag, Service.SubType subtype, List<ContractVO> list) throws IOException {
        for (ContractVO contractVO : list) {
            JinceBaseProto.BaseMsg baseMsg = subscribeDyna(tag, subtype, contractVO.getMarket(), contractVO.getCode());
            sendRequest(baseMsg, QuoteCmd.DYNA_DATA);
        }
    }

    /**
     * Builds and registers a dyna subscription without sending it. subscribeDynaList sends the
     * result, and the OutputStream overload writes it to a stream.
     */
    public JinceBaseProto.BaseMsg subscribeDyna(String tag, Service.SubType subtype, String market, String instid) {
        String group = instid + market + JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqDyna.name() + tag;
        long reqId = quoteDataManager.getRequestId(group);
        Service.RequestDyna dyna = Service.RequestDyna.newBuilder().setInstrument(instid).setMarket(market)
                .setSub(subtype).setFrequency(Service.FrequencyType.OnceIn1Second).build();
        quoteDataManager.putRequestInfo(group, dyna);
        JinceBaseProto.BaseHead head = ProtocolBufferUtils.getBaseHead(reqId, JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqDyna);
        JinceBaseProto.BaseBody body = JinceBaseProto.BaseBody.newBuilder().setMsgData(dyna.toByteString()).build();
        JinceBaseProto.BaseMsg baseMsg = ProtocolBufferUtils.getBaseMsg(head, body);
        String log = "subscribeDynaeDyna:" + group;
        YtxLog.debugWithTag(TAG, log);
        return baseMsg;
    }

    /**
     * Writes the envelope straight to the caller's stream, bypassing the socket client's packet
     * path.
     */
    public void subscribeDyna(String tag, OutputStream outputStream, Service.SubType subtype, String market, String instid)
            throws IOException {
        ProtocolBufferUtils.writeTo(outputStream, subscribeDyna(tag, subtype, market, instid));
    }

    /**
     * Registers and sends an instrument-status subscription. The request is stored first so that
     * handleInstrumentStatus can match the reply.
     */
    public void subscribeInstrumentStatus(String tag, Service.SubType subtype, String market, String instid) throws IOException {
        String group = instid + market + JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqInstrumentStatus.name() + tag;
        long reqId = quoteDataManager.getRequestId(group);
        Service.RequestInstStatus instStatus = Service.RequestInstStatus.newBuilder().setInstrument(instid)
                .setMarket(market).setSub(subtype).build();
        quoteDataManager.putRequestInfo(group, instStatus);
        JinceBaseProto.BaseHead head = ProtocolBufferUtils.getBaseHead(reqId, JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqInstrumentStatus);
        JinceBaseProto.BaseBody body = JinceBaseProto.BaseBody.newBuilder().setMsgData(instStatus.toByteString()).build();
        JinceBaseProto.BaseMsg baseMsg = ProtocolBufferUtils.getBaseMsg(head, body);
        sendRequest(baseMsg, QuoteCmd.INSTRUMENTSTATUS);
    }

    /**
     * Returns the cache map itself, so callers see later updates, and any change they make alters
     * this helper's cache.
     */
    public Map<String, DynaOuterClass.Mmp> getMmpMap() {
        return mmpMap;
    }

    public Map<String, DynaOuterClass.Dyna> getDynaMap() {
        return dynaMap;
    }

    public Map<String, Queue<Map<String, Object>>> getMinDetail() {
        return minDetail;
    }

    /**
     * The group here leaves out the tag and instead appends the sub, period and frequency names.
     * Two queries that differ only in tag, begin time, end time or limits therefore produce the
     * same group.
     */
    public void sendRequestKlineInfo(String tag, ContractVO mKlineQuery, Service.PeriodType period, long beginTime,
                                     long endTime, Service.SubType sub, long limits, Service.FrequencyType frequency, ObservableEmitter emitter) throws IOException {

        Service.RequestKline requestKline = Service.RequestKline.newBuilder().setMarket(mKlineQuery.getMarket())
                .setInstrument(mKlineQuery.getCode())
                .setPeriod(period).setBegintime(beginTime).setEndtime(endTime).setSub(sub).setLimits(limits)
                .setFrequency(frequency).build();

        String group = mKlineQuery.getCode() + mKlineQuery.getMarket() + JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqKline.name() + sub.name() + period.name() + frequency.name();
        long reqId = quoteDataManager.getRequestId(group);
        quoteDataManager.putRequestInfo(group, requestKline);

        // The emitter is registered before the packet is sent, so it is already in place when a
        // reply for this reqId is matched. Without an emitter, the reply goes to the EventBus.
        if (emitter != null) {
            handlers.put(reqId, emitter);
        }

        // The head and envelope are built directly rather than through ProtocolBufferUtils, and
        // the packet is then sent the same way sendRequest does it.
        JinceBaseProto.BaseHead head = JinceBaseProto.BaseHead.newBuilder().setReqID(reqId).setMsgID(JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqKline).build();
        JinceBaseProto.BaseBody baseBody = JinceBaseProto.BaseBody.newBuilder().setMsgData(requestKline.toByteString()).build();
        JinceBaseProto.BaseMsg baseMsg = JinceBaseProto.BaseMsg.newBuilder().setHead(head).setBody(baseBody).build();
        QuoteSocketClient socketClient = client;
        Request request = new Request.Builder().command(QuoteCmd.KLINE.getValue()).build();
        Packet p = socketClient.getPacketFactory().getRequestPacket(request);
        p.setBaseMsg(baseMsg);
        socketClient.getSocketConnection().sendPacket(p);

    }

    /**
     * Unlike most handlers, it delivers even an empty K-line list. It also passes the request's
     * period so receivers can tell series of different periods apart.
     */
    public void handleKline(long reqId, JinceMsgIDProto.EnumMsgID msgId, ByteString data) throws InvalidProtocolBufferException {
        Service.ResponseKline responseKline = Service.ResponseKline.parseFrom(data);
        Service.RequestKline requestKline = (Service.RequestKline) quoteDataManager.getRequestInfo(reqId);

        if (requestKline != null) {
            List<KlineOuterClass.Kline> result = responseKline.getKlineDataList();
            Service.PeriodType periodType = requestKline.getPeriod();
            onResponse(reqId, QuoteCmd.KLINE, msgId, requestKline.getMarket(), requestKline.getInstrument(), periodType, result);
        }
    }

    public void handleKlineIndicat(long reqId, ByteString data) throws InvalidProtocolBufferException {
        Service.ResponseKlineIndicat responseKlineIndicat = Service.ResponseKlineIndicat.parseFrom(data);
        Service.RequestKlineIndicat requestKlineIndicat = (Service.RequestKlineIndicat) quoteDataManager
            .getRequestInfo(reqId);

        if (requestKlineIndicat != null) {
            if (responseKlineIndicat.getIndicatDataCount() > 0) {
                return;
            }
        }
    }

    /**
     * A null period returns without writing anything. The group puts a dot between instrument and
     * market and uses the period's numeric value. For example, instrument "X", market "M", period
     * number 5 and tag "t" give "X.MMsg_Quotation_ReqKline5t".
     */
    public void subscribeKlineClose(String tag, OutputStream outputStream, Service.PeriodType period, Service.SubType subtype,
            int requestType, String market, String instid) throws IOException {
        if (period == null)
            return;
        String group = instid + "." + market + JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqKline.name()
            + period.getNumber() + tag;

        long reqId = quoteDataManager.getRequestId(group);
        Service.RequestKline requestKline = Service.RequestKline.newBuilder().setMarket(market).setSub(subtype)
                .setPeriod(period).setInstrument(instid).build();
        quoteDataManager.putRequestInfo(group, requestKline);

        JinceBaseProto.BaseHead head = ProtocolBufferUtils.getBaseHead(reqId, JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqKline);
        JinceBaseProto.BaseBody body = JinceBaseProto.BaseBody.newBuilder().setMsgData(requestKline.toByteString()).build();
        JinceBaseProto.BaseMsg baseMsg = ProtocolBufferUtils.getBaseMsg(head, body);

        // The envelope is written directly to the caller's stream, not sent as a packet through
        // the client.
        ProtocolBufferUtils.writeTo(outputStream, baseMsg);
    }

    /**
     * Works like subscribeKlineClose for indicator requests. The indicator type name is also added
     * to the group, so each indicator on the same period and instrument gets its own group.
     */
    public void subscribeKlineIndicatClose(String tag, OutputStream outputStream, Service.PeriodType period, Service.SubType subtype, Klineindicat.KlineIndicatType indicatType,
            String market, String instid) throws IOException {
        if (period == null)
            return;
        String group = instid + "." + market + JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqKlineIndicat.name()
                + period.getNumber() + indicatType.name() + tag;

        long reqId = quoteDataManager.getRequestId(group);
        Service.RequestKlineIndicat requestKline = Service.RequestKlineIndicat.newBuilder().setMarket(market)
                .setSub(subtype).setPeriod(period).setIndicatType(indicatType).setInstrument(instid).build();
        quoteDataManager.putRequestInfo(group, requestKline);

        JinceBaseProto.BaseHead head = ProtocolBufferUtils.getBaseHead(reqId, JinceMsgIDProto.EnumMsgID.Msg_Quotation_ReqKlineIndicat);
        JinceBaseProto.BaseBody body = JinceBaseProto.BaseBody.newBuilder().setMsgData(requestKline.toByteString()).build();
        JinceBaseProto.BaseMsg baseMsg = ProtocolBufferUtils.getBaseMsg(head, body);

        ProtocolBufferUtils.writeTo(outputStream, baseMsg);
    }
}
