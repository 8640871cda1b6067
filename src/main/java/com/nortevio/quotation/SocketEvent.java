/*
 * Event object wrapping a SocketContent, a mutable record with public fields for command, market,
 * instrument, message ID, data and period type. Builder fills a single content instance, and build
 * returns that same instance, not a copy.
 */
package com.nortevio.quotation;

import com.jincetrade.tradecommon.proto.JinceMsgIDProto;

import quote.Service;

public class SocketEvent {
  public SocketContent content;

  public SocketEvent(SocketContent content) {
    this.content = content;
  }

  /**
   * Fields are public and start as null; only the ones set through the Builder or directly are
   * filled.
   */
  public static class SocketContent {
    public QuoteCmd cmd;
    public String market;
    public String instrument;
    public JinceMsgIDProto.EnumMsgID msgId;
    public Object data;
    public Service.PeriodType periodType;

    public SocketContent() {
    }
  }

  public static class Builder {
    private SocketContent content;

    /**
     * The private constructor means builders come only from newBuilder, each with its own fresh
     * content.
     */
    private Builder() {
      content = new SocketContent();
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public Builder setCmd(QuoteCmd cmd) {
      content.cmd = cmd;
      return this;
    }

    public Builder setMarket(String market) {
      content.market = market;
      return this;
    }

    public Builder setInstrument(String instrument) {
      content.instrument = instrument;
      return this;
    }

    public Builder setMsgId(JinceMsgIDProto.EnumMsgID enumMsgID) {
      content.msgId = enumMsgID;
      return this;
    }

    public Builder setData(Object data) {
      content.data = data;
      return this;
    }

    public Builder setPeroidType(Service.PeriodType periodType) {
      content.periodType = periodType;
      return this;
    }

    /**
     * Returns the builder's own instance, so setters called after build still change the content
     * already returned.
     */
    public SocketContent build() {
      return content;
    }
  }
}
