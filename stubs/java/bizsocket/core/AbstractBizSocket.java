package bizsocket.core;

import bizsocket.tcp.Packet;
import bizsocket.tcp.PacketFactory;
import bizsocket.tcp.Request;
import bizsocket.tcp.SocketConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bizsocket client library (a fork that no registry serves): a client over one
 * TCP connection (SocketConnection) with its packet factory, its request queue and the handlers
 * subscribed to commands. Subclasses give the packet factory and may replace how a packet is
 * written (sendData), how a received one is handled (processReceivePacket) and how to reconnect.
 */
public abstract class AbstractBizSocket {
    private Configuration configuration;
    private SocketConnection socketConnection;
    private PacketFactory packetFactory;
    private RequestQueue requestQueue;
    private final List<Object[]> subscriptions = new ArrayList<>();

    public AbstractBizSocket(Configuration configuration) {
        this.configuration = configuration;
    }

    protected abstract PacketFactory createPacketFactory();

    public RequestQueue createRequestQueue(AbstractBizSocket bizSocket) {
        return new RequestQueue(bizSocket);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public synchronized SocketConnection getSocketConnection() {
        if (socketConnection == null) {
            socketConnection = new SocketConnection(this);
        }
        return socketConnection;
    }

    public synchronized PacketFactory getPacketFactory() {
        if (packetFactory == null) {
            packetFactory = createPacketFactory();
        }
        return packetFactory;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = createRequestQueue(this);
        }
        return requestQueue;
    }

    /** Connects to the configuration's host and port, blocking; does nothing while connected. */
    public void connect() throws Exception {
        getSocketConnection().connect(configuration);
    }

    public boolean isConnected() {
        return getSocketConnection().isConnected();
    }

    public void disconnect() {
        getSocketConnection().disconnect();
    }

    /** Called by the connection's reconnection manager after the connection was lost. */
    public void doReconnect() {
        try {
            connect();
        } catch (Exception e) {
            getSocketConnection().triggerReconnect();
        }
    }

    public void subscribe(Object tag, int command, ResponseHandler handler) {
        synchronized (subscriptions) {
            subscriptions.add(new Object[]{tag, command, handler});
        }
    }

    /** Drops the subscriptions and the pending requests made with this tag. */
    public void cancel(final Object tag) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i)[0] == tag) {
                    subscriptions.remove(i);
                }
            }
        }
        for (RequestContext context : getRequestQueue().getRequestContext(new RequestQueue.Filter() {
            @Override
            public boolean filter(RequestContext context) {
                return context.getTag() == tag;
            }
        })) {
            getRequestQueue().removeRequestContext(context);
        }
    }

    void notifySubscribers(Packet packet) {
        List<Object[]> matching = new ArrayList<>();
        synchronized (subscriptions) {
            for (Object[] subscription : subscriptions) {
                if ((Integer) subscription[1] == packet.getCommand()) {
                    matching.add(subscription);
                }
            }
        }
        for (Object[] subscription : matching) {
            ((ResponseHandler) subscription[2]).sendSuccessMessage(packet.getCommand(), null, packet);
        }
    }

    /** Queues a request; its handler gets the packet that carries the same packet id. */
    public Object request(Request request, ResponseHandler handler) {
        RequestContext context = buildRequestContext(request, handler);
        getRequestQueue().addRequestContext(context);
        return context;
    }

    protected RequestContext buildRequestContext(Request request, ResponseHandler handler) {
        RequestContext context = new RequestContext(request, getPacketFactory().getRequestPacket(request), handler);
        context.setTag(request.tag());
        return context;
    }

    /** Writes one packet on the connection's output stream. */
    public void sendData(OutputStream outputStream, Packet packet) throws IOException {
        outputStream.write(packet.toBytes());
    }

    /** Called for each packet read from the socket, after the request queue matched it. */
    public void processReceivePacket(Packet packet) {
    }
}
