/*
 * Routes quote framing through ProtocolBufferUtils: buildHead makes the BaseHead for a request id
 * and message id, and writeMessage writes a whole BaseMsg to a stream, so requests build and write
 * their frames in one place.
 */
package com.alrevel.quote2.utils;

import com.jincetrade.tradecommon.proto.JinceBaseProto.BaseHead;
import com.jincetrade.tradecommon.proto.JinceBaseProto.BaseMsg;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto.EnumMsgID;
import com.nortevio.quotation.ProtocolBufferUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The quote socket's framing, as the app's quote client does it (ProtocolBufferUtils).
 */
public class ProtoUtils {

    public static BaseHead buildHead(long reqId, EnumMsgID msgId) {
        return ProtocolBufferUtils.getBaseHead(reqId, msgId);
    }

    public static void writeMessage(OutputStream outputStream, BaseMsg msg) throws IOException {
        ProtocolBufferUtils.writeTo(outputStream, msg);
    }
}
