/*
 * Holds fixed server and app identifiers as shared public constants.
 */
package com.soltetec.newstar.module.live.support.http;

public class HttpConfig {

    public static final long SERVER_ID = 400L;
    public static final String APP_CODE = "com.soltetec.venus";
}
