// Stand-in for the fdzq quote SDK's protobuf MsgIDProto (the SDK can't be had): the ids of the
// quotation answers its socket pushes.
package com.fdzq.app.stock.protobuf;

public final class MsgIDProto {
    private MsgIDProto() {
    }

    public enum EnumMsgID {
        Msg_Quotation_RspKline,
        Msg_Quotation_RspMin,
        Msg_Quotation_RspMinPre,
        Msg_Quotation_RspStatistics,
        Msg_Quotation_RspInstrumentStatus,
        Msg_Quotation_RspDyna
    }
}
