/*
 * Keeps one socket to the quote server, shared between callers and its reader thread under the
 * instance lock. send opens it when it is absent or closed, then lets the caller's writer put a
 * frame on it. Each opening starts a daemon thread that reads length-prefixed BaseMsg frames from
 * that socket until reading fails. A failure on either side closes the socket, so the next send
 * connects again.
 */
package com.alrevel.quote2;

import com.alrevel.quote2.mline.MinLineHelper;
import com.jincetrade.tradecommon.proto.JinceBaseProto.BaseMsg;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto.EnumMsgID;
import com.nortevio.domain.StandInServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The quote socket of this library: frames of a 4-byte length and a BaseMsg to and from the quote
 * server (StandInServer's quote port). It opens on the first send and opens again after a
 * failure; minute answers go to MinLineHelper.onMinResponse, other frames are dropped.
 */
public class QuoteConnection {
    private static final QuoteConnection INSTANCE = new QuoteConnection();
    private Socket socket;

    public static QuoteConnection getInstance() {
        return INSTANCE;
    }

    public synchronized void send(ControllerGuideHelper.OutputWriter writer) {
        try {
            // A null socket, as left by close(), or a closed one is replaced before anything is
            // written.
            if (socket == null || socket.isClosed()) {
                open();
            }
            OutputStream out = socket.getOutputStream();
            writer.write(out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Dropping the socket here makes the next send open a new connection.
            close();
        }
    }

    private void open() throws IOException {
        final Socket opened = new Socket(StandInServer.HOST, StandInServer.quotePort());
        socket = opened;
        // The reader is handed the socket it was started for, not the field, so it keeps reading
        // its own connection even after the field changes.
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(opened);
            }
        }, "quote2-connection");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket from) {
        MinLineHelper minLineHelper = new MinLineHelper();
        try {
            DataInputStream in = new DataInputStream(from.getInputStream());
            while (true) {
                // Each frame is a 4-byte big-endian length followed by that many bytes, and
                // readFully blocks until all of them have arrived.
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                BaseMsg msg = BaseMsg.parseFrom(frame);
                if (msg.getHead().getMsgID() == EnumMsgID.Msg_Quotation_RspMin) {
                    minLineHelper.onMinResponse(msg.getHead(), msg);
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                // Closes only when the field still holds this reader's socket, so an old reader
                // that fails does not close a newer connection opened by send.
                if (socket == from) {
                    close();
                }
            }
        }
    }

    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
    }
}
