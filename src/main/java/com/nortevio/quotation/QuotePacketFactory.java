/*
 * Builds outgoing quote packets and decodes incoming frames for the quote socket client. For a
 * request, it takes the UTF-8 body text, or an empty JSON object when there is no body, and fills
 * the header with the command, a sequence number and a length. Heartbeats go through the same
 * request path. Incoming frames are read as a 4-byte length prefix followed by that many body
 * bytes. The body is then parsed as a protobuf BaseMsg into a QuotePacket. The sequence counter is
 * static and shared by every factory.
 */
package com.nortevio.quotation;

import bizsocket.tcp.Packet;
import bizsocket.tcp.PacketFactory;
import bizsocket.tcp.Request;

import com.nortevio.logutil.YtxLog;
import com.jincetrade.tradecommon.proto.JinceBaseProto;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSource;
import okio.ByteString;

import org.json.JSONObject;

@NBSInstrumented
public class QuotePacketFactory extends PacketFactory {

  private static final String TAG = QuotePacketFactory.class.getSimpleName();
  /**
   * Shared by all instances and only touched inside nextSequence, so each call on any factory
   * draws a distinct value.
   */
  private static int sequence = 1;
  /**
   * Holds only the body of the frame currently being read, because getRemotePacket resets it at
   * the start of every call.
   */
  private ByteArrayOutputStream baos = new ByteArrayOutputStream(48);
  private final QuoteSocketClient socketClient;
  private QuoteSocketBean dxSocketBean;

  public QuotePacketFactory(QuoteSocketClient socketClient) {
    this.socketClient = socketClient;
  }

  /**
   * Locks on the class, returns the current value and then increments it. Once the counter has
   * reached Integer.MAX_VALUE it restarts at 1 before returning, so the values handed out stay
   * between 1 and MAX_VALUE - 1.
   */
  private synchronized static int nextSequence() {
    if (sequence >= Integer.MAX_VALUE) {
      sequence = 1;
    }
    return sequence++;
  }

  public void setDxSocketBean(QuoteSocketBean dxSocketBean) {
    this.dxSocketBean = dxSocketBean;
  }

  @Override
  public Packet getRequestPacket(Packet flowInfo, Request request) {
    QuotePacket dxPacket = new QuotePacket();
    String content;
    if (request.body() != null) {
      content = request.body().utf8();
    } else {
      // With no body, an empty JSONObject is serialised so the packet still carries JSON text.
      JSONObject jsonObject = new JSONObject();
      content = NBSJSONObjectInstrumentation.toString(jsonObject);
    }

    // The length is in UTF-8 bytes, not characters. A body of "{}" gives 2, so header_length
    // becomes 24 + 2 = 26.
    int contentLen = ByteString.encodeUtf8(content).size();
    QuoteSocketBean bean = dxSocketBean;

    int nSequence = nextSequence();
    dxPacket.header_cmd = request.command();
    // The header sequence is one above the number drawn: if nextSequence returns 5, header_wSeq is
    // 6.
    dxPacket.header_wSeq = nSequence + 1;
    dxPacket.header_length = 24 + contentLen;
    dxPacket.content = content;
    dxPacket.setCommand(request.command());
    return dxPacket;
  }

  @Override
  public Packet getHeartBeatPacket(Packet flowInfo) {
    // Heartbeats carry the body "{}" and use the HEARTBEAT command value.
    return getRequestPacket(flowInfo, new Request.Builder().command(QuoteCmd.HEARTBEAT.getValue()).utf8body("{}").build());
  }

  @Override
  public Packet getRemotePacket(Packet flowInfo, BufferedSource bufferedSource) throws IOException {
    baos.reset();
    byte[] lengthBytes = new byte[4];
    InputStream inputStream;
    // Bytes are read from the client's socket connection stream; the bufferedSource argument is
    // not used.
    inputStream = socketClient.getSocketConnection().getInputStream();

    // readFully blocks until all four prefix bytes arrive, or throws EOFException if the stream
    // ends first.
    new DataInputStream(inputStream).readFully(lengthBytes);

    // ProtocolBufferUtils converts the four prefix bytes into the body length.
    int bodyLength = ProtocolBufferUtils.bytesToInt(lengthBytes);

    // A length of zero returns null. A negative length, or one over 5 << 20 = 5,242,880 bytes,
    // throws, since the stream can no longer be split into frames.
    if (bodyLength <= 0 || bodyLength > 5 << 20 /* MAX BODY 5MB */) {
      if (bodyLength != 0) {
        throw new IOException("Invalid body length: " + bodyLength);
      }
      return null;
    }
    int readLength = 0;
    byte[] buffer = new byte[bodyLength];
    // End of stream before the whole body arrives throws EOFException.
    while (readLength < bodyLength) {
      // A read may return fewer bytes than asked for, so the offset advances by what actually
      // arrived.
      int read = inputStream.read(buffer, readLength, bodyLength - readLength);
      if (read <= 0) {
        throw new EOFException("Stream ended after " + readLength + " of " + bodyLength + " bytes");
      }
      readLength += read;
      // This copies only the chunk just read, starting at readLength - read. For a 100-byte body
      // read as 60 then 40, it copies 0..60 and then 60..100.
      baos.write(buffer, readLength - read, read);
    }
    baos.flush();
    baos.close();
    buffer = baos.toByteArray();
    QuotePacket packet = parseBaseMsg(buffer);
    return packet;
  }

  /**
   * Parses the bytes as a BaseMsg and copies the head's request ID and message ID, plus the body's
   * msgData, into a new QuotePacket. Any exception is logged, and the method returns packet, which
   * is still null when the parse itself fails.
   */
  public QuotePacket parseBaseMsg(byte[] buffer) {
    QuotePacket packet = null;
    try {
      int len = buffer.length;
      JinceBaseProto.BaseMsg baseMsg = JinceBaseProto.BaseMsg.parseFrom(buffer);
      JinceBaseProto.BaseHead head = baseMsg.getHead();
      JinceMsgIDProto.EnumMsgID msgId = head.getMsgID();

      com.google.protobuf.ByteString msgData = baseMsg.getBody().getMsgData();

      long requestId = head.getReqID();
      YtxLog.debug(Thread.currentThread().getName() + "  requestId:" + requestId + ",len:" + len + ",msgID:" + msgId + ",retcode:" + head.getError().getCode());

      packet = new QuotePacket();
      packet.setReqId(requestId);
      packet.setEnumMsgID(msgId);
      packet.setMsgData(msgData);
      return packet;
    } catch (Exception e) {
      YtxLog.debug("QuoteDataManager parse protobuf error " + e.getMessage());
      return packet;
    }
  }
}
