/*
 * Holds the state that RequestQueue reads and updates; flags start at 0 and the tag at null until
 * setTag, while the request and handler never change.
 */
package bizsocket.core;

import bizsocket.tcp.Packet;
import bizsocket.tcp.Request;

/**
 * Stand-in for bizsocket (see Configuration): one queued request, its packet, its handler and its
 * flags (2: sent; 4: wait for the connection).
 */
public class RequestContext {
    private final Request request;
    private final ResponseHandler responseHandler;
    private Packet requestPacket;
    private int flags;
    private Object tag;

    public RequestContext(Request request, Packet requestPacket, ResponseHandler responseHandler) {
        this.request = request;
        this.requestPacket = requestPacket;
        this.responseHandler = responseHandler;
    }

    public Request getRequest() {
        return request;
    }

    public int getRequestCommand() {
        return request.command();
    }

    public Packet getRequestPacket() {
        return requestPacket;
    }

    public void setRequestPacket(Packet requestPacket) {
        this.requestPacket = requestPacket;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "RequestContext{command=" + request.command() + ", flags=" + flags + "}";
    }
}
