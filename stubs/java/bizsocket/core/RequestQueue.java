package bizsocket.core;

import bizsocket.tcp.Packet;
import bizsocket.tcp.SocketConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for bizsocket (see Configuration): the queue of pending requests of a client and the
 * listener of its connection. Each packet read from the socket is dispatched here: it answers the
 * request whose packet id it carries, goes to the handlers subscribed to its command, and then to
 * processPacket.
 */
public class RequestQueue {
    protected final AbstractBizSocket bizSocket;
    private final List<RequestContext> contexts = new ArrayList<>();

    public RequestQueue(AbstractBizSocket bizSocket) {
        this.bizSocket = bizSocket;
    }

    public interface Filter {
        boolean filter(RequestContext context);
    }

    public AbstractBizSocket getBizSocket() {
        return bizSocket;
    }

    public void connected(SocketConnection connection) {
        executeAllRequestContext();
    }

    public void connectionClosed() {
    }

    public void connectionClosedOnError(Exception e) {
    }

    public synchronized void addRequestContext(RequestContext context) {
        contexts.add(context);
        sendRequest(context);
    }

    public synchronized void removeRequestContext(RequestContext context) {
        contexts.remove(context);
    }

    public synchronized Collection<RequestContext> getRequestContext(Filter filter) {
        List<RequestContext> result = new ArrayList<>();
        for (RequestContext context : contexts) {
            if (filter.filter(context)) {
                result.add(context);
            }
        }
        return result;
    }

    /** Sends one packet on the client's connection; false when it could not be queued. */
    public boolean sendPacket(Packet packet) {
        return bizSocket.getSocketConnection().sendPacket(packet);
    }

    public void sendRequest(RequestContext context) {
        if ((context.getFlags() & 4) != 0 && !bizSocket.isConnected()) {
            return;
        }
        if (sendPacket(context.getRequestPacket())) {
            context.setFlags(context.getFlags() | 2);
            onPacketSend(context);
            if (context.getResponseHandler() == null) {
                removeRequestContext(context);
            }
        }
    }

    public void onPacketSend(RequestContext context) {
        context.getRequestPacket().onSendSuccessful();
    }

    /** Sends every request that is not sent yet. */
    public void executeAllRequestContext() {
        for (RequestContext context : getRequestContext(new Filter() {
            @Override
            public boolean filter(RequestContext context) {
                return (context.getFlags() & 2) == 0;
            }
        })) {
            sendRequest(context);
        }
    }

    public void dispatchPacket(final Packet packet) {
        packet.onDispatch();
        String id = packet.getPacketID();
        for (RequestContext context : getRequestContext(new Filter() {
            @Override
            public boolean filter(RequestContext context) {
                return (context.getFlags() & 2) != 0 && context.getResponseHandler() != null && id != null
                        && id.equals(context.getRequestPacket().getPacketID());
            }
        })) {
            removeRequestContext(context);
            context.getResponseHandler().sendSuccessMessage(context.getRequestCommand(), context.getRequest(), packet);
        }
        bizSocket.notifySubscribers(packet);
        processPacket(packet);
    }

    public void processPacket(Packet packet) {
    }
}
