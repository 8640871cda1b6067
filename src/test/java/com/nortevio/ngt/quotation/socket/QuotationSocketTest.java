package com.nortevio.ngt.quotation.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortevio.domain.StandInServer;
import com.nortevio.ngt.quotation.data.LongQuotation;
import com.nortevio.tdapp.AppDriver;
import com.nortevio.websocket.core.SocketListener;
import com.nortevio.websocket.core.WebSocketManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The quote websocket as the stock loaders use it: a topic subscription on the stand-in, pushed
 * quotes parsed for the listener, and the reconnect after the server drops the connection, which
 * sends the topics again; and the limit on attempts when no server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationSocketTest {

    @Test
    public void subscribedTopicsArriveAndComeBackAfterTheServerDrops() throws Exception {
        // A CopyOnWriteArrayList lets the listener add quotes from the socket's side while the
        // test thread polls and reads the list.
        final List<LongQuotation> quotes = new CopyOnWriteArrayList<>();
        QuotationListener listener = new QuotationListener() {
            @Override
            protected void onLongQuotation(LongQuotation quotation) {
                quotes.add(quotation);
            }
        };
        QuotationSocket socket = QuotationSocket.canReconnect();
        // A 300 ms reconnect interval keeps the wait after the drop well inside its ten seconds.
        socket.setReconnectInterval(300);
        socket.addListener(listener);
        // The listener is added before subscribing so that a quote pushed right after the
        // subscription is still collected.
        TopicSubscription subscription = QuotationSubscriber.subscribeStocks(new String[]{"sh600000"});
        AppDriver.waitUntil(() -> !quotes.isEmpty(), Duration.ofSeconds(10));

        LongQuotation quote = quotes.get(0);
        assertEquals("sh600000", quote.getMarketCode());
        // These checks show the fields were parsed rather than left at defaults: a positive price,
        // a bid below the ask, and a positive bid volume.
        assertTrue(quote.now > 0 && quote.buyPrice1 < quote.sellPrice1 && quote.buyVolumn1 > 0);

        // the server goes away: its connections close
        java.net.HttpURLConnection drop = (java.net.HttpURLConnection) new java.net.URL(
                "http://" + StandInServer.HOST + ":" + StandInServer.httpPort() + "/stubserver/stock/drop-sockets").openConnection();
        drop.setRequestMethod("POST");
        assertEquals(200, drop.getResponseCode());
        Thread.sleep(100);
        // The short sleep lets the close take effect, so the clear also discards quotes already
        // under way before the drop.
        quotes.clear();
        // This wait passes only once the socket has reconnected and sent its topics again, because
        // the dropped connection carried the subscription.
        AppDriver.waitUntil(() -> !quotes.isEmpty(), Duration.ofSeconds(10));
        // Unsubscribing and removing the listener keeps this test's callbacks out of later tests.
        subscription.unsubscribe();
        socket.removeListener(listener);
    }

    @Test
    public void reconnectsAreLimitedAfterFailedAttempts() throws InterruptedException {
        final List<Integer> attempts = new CopyOnWriteArrayList<>();
        final List<Boolean> closes = new CopyOnWriteArrayList<>();
        WebSocketManager<?> manager = new WebSocketManager<>("ws://" + StandInServer.HOST + ":1/nobody");
        manager.setReconnectInterval(50);
        manager.setMaxReconnectCount(2);
        manager.addConnectionListener(new SocketListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onReconnecting(int count) {
                attempts.add(count);
            }

            @Override
            public void onDisconnected(boolean manualClose) {
                closes.add(manualClose);
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectFailed() {
            }
        });
        manager.connect();
        // After the last failed attempt the manager closes for good, and says so as a manual close.
        AppDriver.waitUntil(() -> attempts.size() == 2 && closes.size() == 4, Duration.ofSeconds(10));
        // 500 ms is ten reconnect intervals, long enough for a third attempt to appear if the
        // limit were not kept.
        Thread.sleep(500);
        // The count given to onReconnecting starts at 1, so the second attempt reports 2.
        assertEquals(Integer.valueOf(2), attempts.get(1));
        assertEquals(2, attempts.size());
        // The first three closes, for the first connect and the two reconnects, are reported as
        // not manual. The last is the manager giving up.
        assertEquals(Arrays.asList(false, false, false, true), closes);
    }
}
