package com.nortevio.ngt.quotation.socket;

import com.nortevio.websocket.core.ReconnectConfig;

/** The quotation socket's reconnect settings (QuotationSocket raises the attempt limit to 10). */
public class QuotationConfig extends ReconnectConfig {
}
