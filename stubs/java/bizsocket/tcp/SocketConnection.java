package bizsocket.tcp;

import bizsocket.core.AbstractBizSocket;
import bizsocket.core.Configuration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;

/**
 * Stand-in for bizsocket (see bizsocket.core.Configuration): one TCP connection. A reader thread
 * reads packets through the client's packet factory and dispatches them to its request queue; a
 * writer thread writes the queued packets through the client's sendData. Every heartbeat interval
 * the factory's heartbeat packet goes out, and a connection that reads nothing for two intervals
 * counts as lost. With packet caching on, the latest packet of each request id is kept: packets sent
 * while disconnected go out on connect, and all of them again after a reconnect (resendPackets), so
 * subscriptions survive. With the reconnection manager bound, a lost connection or a failed
 * reconnect tries again after a delay.
 */
public class SocketConnection {
    private static final long RECONNECT_DELAY_MS = 3000;

    private final AbstractBizSocket bizSocket;
    private final LinkedBlockingQueue<Packet> writeQueue = new LinkedBlockingQueue<>();
    private final LinkedHashMap<Long, Packet> cachedPackets = new LinkedHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "bizsocket-timer");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Socket socket;
    private volatile InputStream inputStream;
    private volatile boolean connected;
    private boolean cachePacket;
    private volatile boolean reconnectionBound;
    private ScheduledFuture<?> heartbeat;
    private ScheduledFuture<?> pendingReconnect;

    public SocketConnection(AbstractBizSocket bizSocket) {
        this.bizSocket = bizSocket;
    }

    public void setCachePacket(boolean cachePacket) {
        this.cachePacket = cachePacket;
    }

    public boolean isConnected() {
        return connected;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public synchronized void connect(Configuration configuration) throws IOException {
        if (connected) {
            return;
        }
        Socket newSocket = new Socket();
        newSocket.connect(new InetSocketAddress(configuration.getHost(), configuration.getPort()),
                configuration.getConnectTimeout() * 1000);
        newSocket.setTcpNoDelay(true);
        if (configuration.getHeartbeat() > 0) {
            newSocket.setSoTimeout(configuration.getHeartbeat() * 2000);
        }
        socket = newSocket;
        inputStream = new BufferedInputStream(newSocket.getInputStream());
        final OutputStream out = new BufferedOutputStream(newSocket.getOutputStream());
        connected = true;
        writeQueue.clear();
        startThread("bizsocket-reader", () -> readLoop(newSocket));
        startThread("bizsocket-writer", () -> writeLoop(newSocket, out));
        if (configuration.getHeartbeat() > 0) {
            heartbeat = timer.scheduleAtFixedRate(() -> {
                Packet packet = bizSocket.getPacketFactory().getHeartBeatPacket(null);
                packet.setIsHeartBeat(true);
                sendPacket(packet);
            }, configuration.getHeartbeat(), configuration.getHeartbeat(), TimeUnit.SECONDS);
        }
        resendPackets();
        bizSocket.getRequestQueue().connected(this);
    }

    private static void startThread(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void readLoop(Socket readSocket) {
        BufferedSource source = Okio.buffer(Okio.source(inputStream));
        try {
            while (socket == readSocket) {
                Packet packet = bizSocket.getPacketFactory().getRemotePacket(null, source);
                if (packet != null) {
                    bizSocket.getRequestQueue().dispatchPacket(packet);
                }
            }
        } catch (IOException | RuntimeException e) {
            closed(readSocket, e);
        }
    }

    private void writeLoop(Socket writeSocket, OutputStream out) {
        try {
            while (socket == writeSocket) {
                Packet packet = writeQueue.poll(1, TimeUnit.SECONDS);
                if (packet != null && socket == writeSocket) {
                    try {
                        bizSocket.sendData(out, packet);
                    } catch (RuntimeException unwritable) {
                        // a packet that the client cannot write (the factory's heartbeat where
                        // the client writes only messages) is dropped, not the connection
                        continue;
                    }
                    out.flush();
                }
            }
        } catch (IOException e) {
            closed(writeSocket, e);
        } catch (InterruptedException ignored) {
        }
    }

    /** Queues a packet to write; false when it can be neither written nor kept for later. */
    public boolean sendPacket(Packet packet) {
        if (cachePacket && !packet.isHeartBeat() && packet.getBaseMsg() != null) {
            synchronized (cachedPackets) {
                cachedPackets.remove(packet.getReqId());
                cachedPackets.put(packet.getReqId(), packet);
            }
            if (!connected) {
                return true;
            }
        }
        return connected && writeQueue.offer(packet);
    }

    /** Writes the kept packets again, oldest first. */
    public void resendPackets() {
        List<Packet> packets;
        synchronized (cachedPackets) {
            packets = new ArrayList<>(cachedPackets.values());
        }
        if (connected) {
            writeQueue.addAll(packets);
        }
    }

    public void clearWriteQuete() {
        writeQueue.clear();
    }

    public void bindReconnectionManager() {
        reconnectionBound = true;
    }

    public void unbindReconnectionManager() {
        reconnectionBound = false;
    }

    /** Reconnects after a delay while the reconnection manager is bound; one attempt at a time. */
    public synchronized void triggerReconnect() {
        if (!reconnectionBound || pendingReconnect != null) {
            return;
        }
        pendingReconnect = timer.schedule(() -> {
            synchronized (this) {
                pendingReconnect = null;
            }
            if (!connected) {
                bizSocket.doReconnect();
            }
        }, RECONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    public void disconnect() {
        Socket current = socket;
        if (current != null && close(current)) {
            bizSocket.getRequestQueue().connectionClosed();
        }
    }

    private void closed(Socket lost, Exception e) {
        if (close(lost)) {
            bizSocket.getRequestQueue().connectionClosedOnError(e);
            triggerReconnect();
        }
    }

    private synchronized boolean close(Socket target) {
        if (socket != target) {
            return false;
        }
        socket = null;
        connected = false;
        if (heartbeat != null) {
            heartbeat.cancel(false);
        }
        try {
            target.close();
        } catch (IOException ignored) {
        }
        return true;
    }
}
