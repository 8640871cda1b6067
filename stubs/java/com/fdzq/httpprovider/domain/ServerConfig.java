// Stand-in for the fdzq quote SDK's server settings (the SDK can't be had): whether its servers
// are the test ones. Every fdzq host is reached through the stand-in server either way.
package com.fdzq.httpprovider.domain;

public class ServerConfig {
    public static boolean isDebug;
}
