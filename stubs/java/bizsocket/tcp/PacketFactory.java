package bizsocket.tcp;

import java.io.IOException;

import okio.BufferedSource;

/**
 * Stand-in for bizsocket (see bizsocket.core.Configuration): makes the packets of a protocol, the
 * ones to send and the ones read from the socket.
 */
public abstract class PacketFactory {

    public abstract Packet getRequestPacket(Packet flowInfo, Request request);

    public Packet getRequestPacket(Request request) {
        return getRequestPacket(null, request);
    }

    public abstract Packet getHeartBeatPacket(Packet flowInfo);

    /** Reads the next packet; null when the bytes read make none. */
    public abstract Packet getRemotePacket(Packet flowInfo, BufferedSource source) throws IOException;
}
