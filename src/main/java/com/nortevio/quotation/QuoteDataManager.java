/*
 * Routes server packets to CommQuoteHelper by message ID and answers heartbeats. It also ties
 * request ids to string keys, so that the id in a response can be traced back to the data stored
 * for that request. Callers get or create an id with getRequestId(key), store request data under
 * the same key with putRequestInfo, and later read it by id with getRequestInfo. The constructor
 * creates the helper with this manager and the socket client, so the helper works with these same
 * request maps.
 */
package com.nortevio.quotation;

import bizsocket.tcp.Packet;
import bizsocket.tcp.Request;

import com.nortevio.logutil.YtxLog;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jincetrade.tradecommon.proto.JinceBaseProto;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class QuoteDataManager {

    /**
     * Two-way map between request id and key: getRequestId reads it by key and getRequestInfo
     * reads it by id.
     */
    private BiMap<Long, String> requestIdMap = HashBiMap.create();
    private Map<String, Object> requestMap = new HashMap<>();

    /**
     * Counter for new ids. The first new key gets 1001, because the counter is incremented before
     * use.
     */
    private AtomicLong requestId = new AtomicLong(1000);
    private CommQuoteHelper commQuoteHelper;
    private QuoteSocketClient socketClient;


    //记录socket连接时间
    private long socketConnectedTime = -1;

    public QuoteDataManager(QuoteSocketClient socketClient) {
        this.socketClient = socketClient;
        commQuoteHelper = new CommQuoteHelper(this, socketClient);
    }

    /**
     * 处理服务端返回的消息
     */
    public void handleEnumMsg(Packet packet) throws InvalidProtocolBufferException {
        long reqId = packet.getReqId();
        ByteString msgData = packet.getMsgData();
        YtxLog.debugWithTag("---msg", "---msgID: " + packet.getEnumMsgID() + ", msgData" + msgData.toString());
        JinceMsgIDProto.EnumMsgID msgID = packet.getEnumMsgID();
        // Message IDs without a case here are ignored without any error.
        switch (msgID) {
            case Msg_Quotation_RspDyna: {
                //行情数据
                commQuoteHelper.handleDyna(reqId, msgID, msgData);
                break;
            }
            case Msg_Quotation_RspKline: {
                commQuoteHelper.handleKline(reqId, msgID, msgData);
                break;
            }
            case Msg_Quotation_RspMin: {
                commQuoteHelper.handleMline(reqId, msgID, msgData);
                break;
            }
            case Msg_Quotation_RspTick: {
                commQuoteHelper.handleTick(reqId, msgID, msgData);
                break;
            }
            case Msg_Quotation_RspStatic: {
                commQuoteHelper.handleStatic(reqId, msgID, msgData);
                break;
            }
            case Msg_Quotation_RspStatistics: {
                commQuoteHelper.handleStatistics(reqId, msgID, msgData);
                break;
            }
            case Msg_Quotation_RspMMP: {
                commQuoteHelper.handleMmp(reqId, msgID, msgData);
                break;
            }
            case Msg_Quotation_RspKlineIndicat: {
                // Indicator replies are the only case that passes no message ID to the helper.
                commQuoteHelper.handleKlineIndicat(reqId, msgData);
                break;
            }
            case Msg_Quotation_RspInstrumentStatus: {
                commQuoteHelper.handleInstrumentStatus(reqId, msgID, msgData);
                break;
            }
            case Msg_Quotation_RspInstrumentList: {
                commQuoteHelper.handleInstrumentList(reqId, msgID, msgData);
                break;
            }
            case Msg_Heartbeat: {
                // A heartbeat from the server is answered by sending one back.
                sendHeartBeat();
                break;
            }
        }
    }

    /**
     * 发送心跳包
     */
    private void sendHeartBeat() {
        JinceBaseProto.BaseHead baseHead = ProtocolBufferUtils.getBaseHead(12, JinceMsgIDProto.EnumMsgID.Msg_Heartbeat);
        JinceBaseProto.BaseMsg baseMsg = JinceBaseProto.BaseMsg.newBuilder()
                .setHead(baseHead)
                .build();
        Request request = new Request.Builder()
                .command(QuoteCmd.HEARTBEAT.getValue())
                .build();
        // The request carries the HEARTBEAT command code; the protobuf message and the heartbeat
        // flag are then set on the packet before it is sent.
        Packet packet = socketClient.getPacketFactory().getRequestPacket(request);
        packet.setBaseMsg(baseMsg);
        packet.setIsHeartBeat(true);
        socketClient.getSocketConnection().sendPacket(packet);
    }


    //获取请求的requestId
    public Long getRequestId(String key) {
        BiMap<String, Long> inverse = requestIdMap.inverse();
        Long requestId = inverse.get(key);
        // A key seen before keeps its id, so repeated requests for the same key share one id and
        // one stored request.
        if (requestId == null) {
            if (this.requestId.get() < 0) {
                requestId = this.requestId.getAndSet(1000);
            } else {
                requestId = this.requestId.incrementAndGet();
            }

            // forcePut keeps the map one-to-one: if this id is already bound to another key, that
            // binding is replaced.
            this.requestIdMap.forcePut(requestId, key);
        }
        return requestId;
    }

    //获取对应的helper
    public CommQuoteHelper getCommQuoteHelper() {
        return this.commQuoteHelper;
    }

    public Object getRequestInfo(long reqId) {
        String cacheKey = requestIdMap.get(reqId);
        // An unknown id returns null, and so does a known key with nothing stored yet.
        if (cacheKey == null) {
            return null;
        }
        return requestMap.get(cacheKey);
    }

    public void putRequestInfo(String cacheKey, Object ob) {
        // Stored under the same string that getRequestId uses, which is how getRequestInfo links
        // an id to this object. A second put for the same key replaces the first.
        requestMap.put(cacheKey, ob);
    }

    public long getSocketConnectedTime() {
        return socketConnectedTime;
    }

}
