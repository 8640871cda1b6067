// Stand-in for the fdzq quote SDK's protobuf BaseProto (the SDK can't be had): the head of a
// socket message, which names the message by its id.
package com.fdzq.app.stock.protobuf;

public final class BaseProto {
    private BaseProto() {
    }

    public static final class Head {
        private final MsgIDProto.EnumMsgID msgID;

        Head(MsgIDProto.EnumMsgID msgID) {
            this.msgID = msgID;
        }

        public MsgIDProto.EnumMsgID getMsgID() {
            return msgID;
        }
    }

    public static final class BaseMsg {
        private final Head head;

        public BaseMsg(MsgIDProto.EnumMsgID msgID) {
            this.head = new Head(msgID);
        }

        public Head getHead() {
            return head;
        }
    }
}
