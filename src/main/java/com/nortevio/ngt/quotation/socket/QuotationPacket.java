package com.nortevio.ngt.quotation.socket;

import com.nortevio.socket.base.SocketMessage;

/**
 * A text of the quotation socket: a subscription sent ("=topic1,topic2"), or pushed values, one
 * "topic=value" a line.
 */
public class QuotationPacket implements SocketMessage {
    public String content;

    public static QuotationPacket create(String content) {
        QuotationPacket packet = new QuotationPacket();
        packet.content = content;
        return packet;
    }

    @Override
    public String getText() {
        return content;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }
}
