/*
 * Request queue for the quote client. No packet leaves unless receive8888 is true, and sendPacket
 * is the check every send passes through. Both close callbacks clear the factory's socket bean,
 * the connection's write queue and the flag. executeAllRequestContext re-sends, through
 * sendRequest, each request not yet marked as sent with flag bit 2.
 */
package com.nortevio.quotation;

import bizsocket.core.AbstractBizSocket;
import bizsocket.core.RequestContext;
import bizsocket.core.RequestQueue;
import bizsocket.tcp.Packet;
import bizsocket.tcp.SocketConnection;

import com.nortevio.logutil.YtxLog;

import java.util.Collection;

public class QuoteRequestQueue extends RequestQueue {
  /**
   * Gate for all sends; both connectionClosed and connectionClosedOnError set it back to false.
   */
  private boolean receive8888 = false;

  public QuoteRequestQueue(final AbstractBizSocket client) {
    super(client);
  }

  @Override
  public void connected(SocketConnection connection) {

  }

  @Override
  public void connectionClosed() {
    ((QuotePacketFactory) getBizSocket().getPacketFactory()).setDxSocketBean(null);
    // Dropping queued writes and the flag means nothing from the old connection is sent until the
    // gate opens again.
    getBizSocket().getSocketConnection().clearWriteQuete();
    receive8888 = false;
  }

  @Override
  public void connectionClosedOnError(Exception e) {
    ((QuotePacketFactory) getBizSocket().getPacketFactory()).setDxSocketBean(null);
    getBizSocket().getSocketConnection().clearWriteQuete();
    // Same reset as connectionClosed, done for a close caused by an error.
    receive8888 = false;
  }

  /**
   * 是否收到8888的回应
   *
   * @param packet
   * @return
   */
  @Override
  public boolean sendPacket(Packet packet) {
    // When the gate is closed this returns false without sending. sendRequest then leaves bit 2
    // unset, so the request stays pending for executeAllRequestContext.
    if (!receive8888) {
      return false;
    }
    return super.sendPacket(packet);
  }

  @Override
  public void sendRequest(RequestContext context) {
    // This condition reduces to bit 4 being set while the socket is disconnected. Flags 4 while
    // disconnected take the waiting branch; flags 0 take the send branch whatever the connection
    // state.
    if ((context.getFlags() & 4) != 0 && ((context.getFlags() & 4) == 0 || !getBizSocket().isConnected())) {
      YtxLog.debug("connect closed ,wait ... cmd: " + context.getRequestCommand());

      // The filter accepts everything, so every queued context is collected, but only for logging.
      Collection<RequestContext> filterContexts = getRequestContext(new Filter() {
        @Override
        public boolean filter(RequestContext context) {
          return true;
        }
      });

      YtxLog.debug(filterContexts.toString());
    } else {
      if (receive8888) {
        Packet requestPacket = context.getRequestPacket();
        if (sendPacket(requestPacket)) {
          // Bit 2 marks the request as sent, which excludes it from executeAllRequestContext.
          context.setFlags(context.getFlags() | 2);
          onPacketSend(context);
          // With no response handler, no reply is awaited, so the context is removed straight
          // after sending.
          if (context.getResponseHandler() == null) {
            removeRequestContext(context);
          }
        }
      } else {
        YtxLog.debug("wait 8888 ... ");
      }
    }
  }

  @Override
  public void executeAllRequestContext() {
    Collection<RequestContext> requestContexts = getRequestContext(new Filter() {
      @Override
      public boolean filter(RequestContext requestContext) {
        // 未执行的请求
        return (requestContext.getFlags() & 2) == 0;
      }
    });

    YtxLog.debug("执行队列中的所有请求: size " + requestContexts.size() + " , " + requestContexts);
    QuotePacketFactory packetFactory = (QuotePacketFactory) getBizSocket().getPacketFactory();
    for (RequestContext context : requestContexts) {
      // Each pending packet is rebuilt from its stored request through the factory before
      // sendRequest is called.
      context.setRequestPacket(packetFactory.getRequestPacket(context.getRequest()));
      sendRequest(context);
    }
  }

  @Override
  public void dispatchPacket(Packet packet) {
    super.dispatchPacket(packet);
  }

  @Override
  public void processPacket(Packet packet) {
    // Received packets skip the dispatch path and go straight to the client's
    // processReceivePacket.
    bizSocket.processReceivePacket(packet);
  }
}
