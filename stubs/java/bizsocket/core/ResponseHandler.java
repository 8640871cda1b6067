package bizsocket.core;

import bizsocket.tcp.Packet;

/**
 * Stand-in for bizsocket (see Configuration): receives the packet answering a request, or each
 * packet of a subscribed command.
 */
public interface ResponseHandler {
    void sendSuccessMessage(int command, Object request, Packet response);
}
