/*
 * Packet made of a fixed 24-byte binary header followed by UTF-8 text content, serialized in
 * toBytes. setContent keeps the length field in step with the content. setCommand keeps the header
 * command, the parent's command and the QuoteCmd constant in step. Heartbeat packets skip the
 * parent's send-success and dispatch handling.
 */
package com.nortevio.quotation;

import android.text.TextUtils;

import bizsocket.tcp.Packet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;

public class QuotePacket extends Packet {
    /**
     * The array is static, so every packet shares these seven reserved bytes.
     */
    public static byte[] header_sReserved = new byte[7];      // 7个字节保留字
    public int header_length;          // 包长
    public int header_cmd;             // 协议号 命令码
    public int header_wSeq;            // 序列号
    public byte header_isCrypt;         // 是否是加密包
    public int header_wKeySeq;        // 密钥偏移值


    public String content;

    public String key;


    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // The length covers header plus body: 4+4+4+1+4+7 header bytes make 24, so content "abc"
        // gives 27. Assigning content directly skips this update.
        this.header_length = ByteString.encodeUtf8(content).size() + 24;
    }

    @Override
    public String getPacketID() {
        return String.valueOf(header_wSeq);
    }

    @Override
    public void setPacketID(String packetID) {
        // A non-numeric id throws NumberFormatException.
        header_wSeq = Integer.parseInt(packetID);
    }


    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedSink buffer = Okio.buffer(Okio.sink(baos));
        try {
            // Okio writes each int as four big-endian bytes. The order is length, command,
            // sequence, crypt flag byte, key offset, then the reserved bytes.
            buffer.writeInt(header_length);
            buffer.writeInt(header_cmd);
            buffer.writeInt(header_wSeq);
            buffer.writeByte(header_isCrypt);
            buffer.writeInt(header_wKeySeq);
            buffer.write(header_sReserved, 0, 7);
            // Null content writes only the header.
            if (content != null) {
                buffer.write(ByteString.encodeUtf8(content));
            }
            buffer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    @Override
    public void onPrepareReuse() {
        //no-op
    }

    @Override
    public void onRecycle() {
        //no-op
    }

    public QuoteCmd wpbCmd;

    @Override
    public void setCommand(int command) {
        this.wpbCmd = QuoteCmd.fromValue(command);
        this.header_cmd = command;
        super.setCommand(command);
    }

    @Override
    public String getDescription() {
        String description = super.getDescription();
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        return wpbCmd.getDesc();
    }

    @Override
    public void onSendSuccessful() {
        // Heartbeats return early, so they get none of the parent's send-success handling.
        if (wpbCmd == QuoteCmd.HEARTBEAT) {
            return;
        }
        super.onSendSuccessful();
    }

    @Override
    public void onDispatch() {
        /**
         * 心跳包返回，不做处理
         */
        if (wpbCmd == QuoteCmd.HEARTBEAT) {
            return;
        }
        super.onDispatch();
    }
}
