package bizsocket.tcp;

import com.google.protobuf.ByteString;
import com.jincetrade.tradecommon.proto.JinceBaseProto;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto;

/**
 * Stand-in for bizsocket (see bizsocket.core.Configuration), as the app's fork has it: one packet,
 * its command and, for the protobuf protocol, the BaseMsg to write or the request id, message id
 * and data read.
 */
public abstract class Packet {
    private int command;
    private String description;
    private long reqId;
    private JinceMsgIDProto.EnumMsgID enumMsgID;
    private ByteString msgData;
    private JinceBaseProto.BaseMsg baseMsg;
    private boolean heartBeat;

    public abstract String getContent();

    public abstract String getPacketID();

    public abstract void setPacketID(String packetID);

    public abstract byte[] toBytes();

    public void onPrepareReuse() {
    }

    public void onRecycle() {
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void onSendSuccessful() {
    }

    public void onDispatch() {
    }

    public long getReqId() {
        return reqId;
    }

    public void setReqId(long reqId) {
        this.reqId = reqId;
    }

    public JinceMsgIDProto.EnumMsgID getEnumMsgID() {
        return enumMsgID;
    }

    public void setEnumMsgID(JinceMsgIDProto.EnumMsgID enumMsgID) {
        this.enumMsgID = enumMsgID;
    }

    public ByteString getMsgData() {
        return msgData;
    }

    public void setMsgData(ByteString msgData) {
        this.msgData = msgData;
    }

    public JinceBaseProto.BaseMsg getBaseMsg() {
        return baseMsg;
    }

    public void setBaseMsg(JinceBaseProto.BaseMsg baseMsg) {
        this.baseMsg = baseMsg;
    }

    public boolean isHeartBeat() {
        return heartBeat;
    }

    public void setIsHeartBeat(boolean heartBeat) {
        this.heartBeat = heartBeat;
    }
}
