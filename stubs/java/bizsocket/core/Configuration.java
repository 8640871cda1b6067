package bizsocket.core;

/**
 * Stand-in for the bizsocket client library (a fork that no registry serves): the settings of one
 * socket connection. Timeouts and the heartbeat interval are in seconds; subclasses give the host.
 */
public class Configuration {
    private final int connectTimeout;
    private final int heartbeat;

    public Configuration(int connectTimeout, int heartbeat) {
        this.connectTimeout = connectTimeout;
        this.heartbeat = heartbeat;
    }

    public String getHost() {
        return null;
    }

    public int getPort() {
        return 0;
    }

    public boolean isSupportSSL() {
        return false;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getHeartbeat() {
        return heartbeat;
    }
}
