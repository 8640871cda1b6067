/*
 * Gives the quote history server's base URL as StandInServer.url returns it for the fixed address.
 */
package com.alrevel.quote2.config;

import com.nortevio.domain.StandInServer;

public class QuoteConfig {
    private static final String BASE_URL = "http://history.quote.example/";

    public static String getBaseUrl() {
        return StandInServer.url(BASE_URL);
    }
}
