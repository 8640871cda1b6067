package com.nortevio.ngt.quotation.socket;

import com.nortevio.websocket.core.ClientFactory;

/** Wraps each received text of the quotation socket in a packet. */
public class QuotationClientFactory extends ClientFactory<QuotationPacket> {
    @Override
    public QuotationPacket createMessage(String text) {
        return QuotationPacket.create(text);
    }
}
