/*
 * Frames protobuf messages for a stream. It builds BaseHead and BaseMsg objects, then writes each
 * message as a four-byte big-endian length followed by its serialized bytes. intToByte and
 * bytesToInt are the matching encoder and decoder for that length field.
 */
package com.nortevio.quotation;

import com.jincetrade.tradecommon.proto.JinceBaseProto;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto;

import java.io.IOException;
import java.io.OutputStream;

public class ProtocolBufferUtils {

    /**
     * 整数转换字节数组
     *
     * @param bytesSize byte[]的长度
     */
    public static byte[] intToByte(int value, int bytesSize) {
        byte[] src = null;
        // Size 1 keeps only the lowest byte. Any other size writes four big-endian bytes into the
        // first four slots, so it needs an array of at least four. Example: 258 with size 4 gives
        // 0, 0, 1, 2.
        if (bytesSize == 1) {
            src = new byte[bytesSize];
            src[0] = (byte) (value & 0xFF);
        } else {
            src = new byte[bytesSize];
            src[0] = (byte) ((value >>> 24) & 0xFF);
            src[1] = (byte) ((value >>> 16) & 0xFF);
            src[2] = (byte) ((value >>> 8) & 0xFF);
            src[3] = (byte) (value & 0xFF);
        }
        return src;
    }

    /**
     * 字节数组转换整数
     */
    public static int bytesToInt(byte[] b) {
        // A one-byte input is read as unsigned. Otherwise the first four bytes are joined
        // big-endian, so 0, 0, 1, 2 gives 258 and any bytes after the fourth are ignored.
        if (b.length == 1) {
            return b[0] & 0xFF;
        }
        return ((((b[0] & 0xff) << 8 | (b[1] & 0xff)) << 8 | (b[2] & 0xff)) << 8 | (b[3] & 0xff));
    }

    /**
     * 构造BaseHead
     */
    public static JinceBaseProto.BaseHead getBaseHead(long reqId, JinceMsgIDProto.EnumMsgID msgID) {
        JinceBaseProto.BaseHead baseHead = JinceBaseProto.BaseHead.newBuilder()
                .setReqID(reqId)
                .setMsgID(msgID)
                .build();
        return baseHead;
    }

    /**
     * 构造BaseMsg
     */
    public static JinceBaseProto.BaseMsg getBaseMsg(JinceBaseProto.BaseHead baseHead, JinceBaseProto.BaseBody baseBody) {
        JinceBaseProto.BaseMsg.Builder builder = JinceBaseProto.BaseMsg.newBuilder();
        builder.setHead(baseHead)
                .setBody(baseBody);
        return builder.build();
    }

    //写入BaseMsg
    public static void writeTo(final OutputStream outputStream, JinceBaseProto.BaseMsg baseMsg) throws IOException {
        // A null message writes nothing, not even a length.
        if (baseMsg == null) {
            return;
        }
        // Flushes whatever is already buffered before the new frame is written.
        outputStream.flush();
        int size = baseMsg.getSerializedSize();
        // The length prefix goes before the body so the reader knows how many bytes to read.
        // Example: a 300-byte message is preceded by 0, 0, 1, 44.
        outputStream.write(ProtocolBufferUtils.intToByte(size, 4)); //写入BaseMsg字节数组长度
        baseMsg.writeTo(outputStream); //写入BaseMsg字节数组
    }
}
