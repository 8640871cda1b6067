/*
 * The test plays the quote server on a loopback ServerSocket. The client connects to it through a
 * Configuration that overrides only host and port. The test writes length-prefixed BaseMsg frames
 * in small pieces, and the client's decoded pushes arrive as SocketEvents on the default EventBus,
 * where onEvent keeps those carrying the test price. A push is matched to the market and
 * instrument of the subscription whose request id it carries.
 */
package com.nortevio.quotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.jincetrade.tradecommon.proto.JinceBaseProto;
import com.jincetrade.tradecommon.proto.JinceMsgIDProto.EnumMsgID;
import com.nortevio.tdapp.AppDriver;

import bizsocket.core.Configuration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import quote.DynaOuterClass;
import quote.Service;

/** The quote client against a server of the test: framing, request ids, heartbeats. */
@RunWith(RobolectricTestRunner.class)
public class QuoteSocketClientTest {
    /**
     * This distinctive last price marks the Dyna records this test sends, so onEvent can tell them
     * apart.
     */
    private static final double TEST_PRICE = 1234.5678;
    /**
     * EventBus can deliver on a thread other than the test's, so the list must tolerate concurrent
     * add and read.
     */
    private final List<SocketEvent.SocketContent> events = new CopyOnWriteArrayList<>();
    private QuoteSocketClient client;

    /** Only this test's quotes count: the app's own quote socket may be pushing on the same bus. */
    @Subscribe
    public void onEvent(SocketEvent event) {
        Object data = event.content.data;
        if (data instanceof List && !((List<?>) data).isEmpty() && ((List<?>) data).get(0) instanceof DynaOuterClass.Dyna
                && ((DynaOuterClass.Dyna) ((List<?>) data).get(0)).getLastPrice() == TEST_PRICE) {
            events.add(event.content);
        }
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        client.disconnect();
    }

    /**
     * The frame is a 4-byte length prefix from intToByte followed by the serialized BaseMsg. A
     * 20-byte body gives a 24-byte frame.
     */
    private static byte[] frame(long reqId, EnumMsgID msgId, ByteString data) {
        byte[] body = JinceBaseProto.BaseMsg.newBuilder()
                .setHead(JinceBaseProto.BaseHead.newBuilder().setReqID(reqId).setMsgID(msgId))
                .setBody(JinceBaseProto.BaseBody.newBuilder().setMsgData(data)).build().toByteArray();
        byte[] frame = new byte[body.length + 4];
        System.arraycopy(ProtocolBufferUtils.intToByte(body.length, 4), 0, frame, 0, 4);
        System.arraycopy(body, 0, frame, 4, body.length);
        return frame;
    }

    /** Writes the bytes in pieces of {@code piece}, pausing between them so that reads split. */
    private static void writeSplit(OutputStream out, byte[] bytes, int piece) throws Exception {
        for (int i = 0; i < bytes.length; i += piece) {
            // The last piece takes whatever is left: 10 bytes in pieces of 3 are written as 3, 3,
            // 3 and 1.
            out.write(bytes, i, Math.min(piece, bytes.length - i));
            out.flush();
            // The pause makes the pieces likely to arrive in separate reads, so the client must
            // buffer a partial prefix or body.
            Thread.sleep(15);
        }
    }

    @Test
    public void decodesFramesSplitAcrossReadsByRequestIdAndAnswersHeartbeats() throws Exception {
        EventBus.getDefault().register(this);
        // Port 0 picks a free port; the backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final int port = server.getLocalPort();
            client = new QuoteSocketClient(null, new Configuration(5, 30) {
                @Override
                public String getHost() {
                    return "127.0.0.1";
                }

                @Override
                public int getPort() {
                    return port;
                }
            });
            client.connect();
            // accept blocks until the client's connect, started just above, reaches the server.
            Socket socket = server.accept();

            // The request id of a subscription, the same for the same key, from 1001 on.
            CommQuoteHelper helper = client.getDataManager().getCommQuoteHelper();
            JinceBaseProto.BaseMsg request = helper.subscribeDyna("", Service.SubType.SubOn, "SSGE", "Au(T+D)");
            long reqId = request.getHead().getReqID();
            assertEquals(1001, reqId);
            // An unsubscribe of the same market and instrument reuses 1001, and the next new
            // instrument takes 1002.
            assertEquals(reqId, helper.subscribeDyna("", Service.SubType.SubOff, "SSGE", "Au(T+D)").getHead().getReqID());
            assertEquals(1002, helper.subscribeDyna("", Service.SubType.SubOn, "SSGE", "Ag(T+D)").getHead().getReqID());

            ByteString dyna = Service.ResponseDyna.newBuilder()
                    .addDynaData(DynaOuterClass.Dyna.newBuilder().setLastPrice(TEST_PRICE)).build().toByteString();
            OutputStream out = socket.getOutputStream();
            // The id 999999 belongs to no subscription. It is sent first, in 3-byte pieces, before
            // the real one in 2-byte pieces.
            writeSplit(out, frame(999999, EnumMsgID.Msg_Quotation_RspDyna, dyna), 3);
            writeSplit(out, frame(reqId, EnumMsgID.Msg_Quotation_RspDyna, dyna), 2);
            AppDriver.waitUntil(() -> events.size() > 0, Duration.ofSeconds(5));

            // Only one event arrives, although both frames carry the test price, so the frame with
            // the unknown id produced none.
            assertEquals(1, events.size());
            SocketEvent.SocketContent content = events.get(0);
            assertEquals(QuoteCmd.DYNA_DATA, content.cmd);
            assertEquals("SSGE", content.market);
            assertEquals("Au(T+D)", content.instrument);
            assertEquals(TEST_PRICE, ((DynaOuterClass.Dyna) ((List<?>) content.data).get(0)).getLastPrice(), 0);

            // A heartbeat of the server is answered with a heartbeat.
            writeSplit(out, frame(0, EnumMsgID.Msg_Heartbeat, ByteString.EMPTY), 1);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // readInt reads the 4-byte prefix big-endian, then readFully takes exactly that many
            // body bytes.
            byte[] answer = new byte[in.readInt()];
            in.readFully(answer);
            assertEquals(EnumMsgID.Msg_Heartbeat, JinceBaseProto.BaseMsg.parseFrom(answer).getHead().getMsgID());
            // The connection is still open after the heartbeat exchange.
            assertTrue(client.isConnected());
            socket.close();
        }
    }
}
