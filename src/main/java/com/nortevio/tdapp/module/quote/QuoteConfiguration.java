package com.nortevio.tdapp.module.quote;

import bizsocket.core.Configuration;

import com.nortevio.domain.StandInServer;

/**
 * Socket settings for the quote connection. SSL is always off, and the debug flag chooses between
 * the primary and backup host and port pairs, which runs replace with the stand-in quote server on
 * this machine (StandInServer).
 */
public class QuoteConfiguration extends Configuration {
    private static final String HOST = "quote2.market.example";
    private static final int PORT = 9999;
    private static final String BACKUP_HOST = "quote2.market.example";
    private static final int BACKUP_PORT = 9999;
    private static final int CONNECT_TIMEOUT = 60;
    private static final int HEARTBEAT_INTERVAL = 30;

    private boolean debug = false;

    public QuoteConfiguration(boolean debug) {
        // Hands the connect timeout and heartbeat interval to the base configuration.
        super(CONNECT_TIMEOUT, HEARTBEAT_INTERVAL);
        this.debug = debug;
    }

    @Override
    public String getHost() {
        return StandInServer.HOST; // for debug ? HOST : BACKUP_HOST
    }

    @Override
    public int getPort() {
        return StandInServer.quotePort(); // for debug ? PORT : BACKUP_PORT
    }

    @Override
    public boolean isSupportSSL() {
        return false;
    }
}
